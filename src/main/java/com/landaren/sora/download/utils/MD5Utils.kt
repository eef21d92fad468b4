/*
 * Produces MD5 digests as lowercase 32-character hex strings, either for a file's bytes read in 1
 * KB chunks or for a string's bytes in the platform default charset.
 */
package com.landaren.sora.download.utils

import java.io.File
import java.io.FileInputStream
import java.math.BigInteger
import java.security.MessageDigest

internal object MD5Utils {

    /**
     * Null for a missing or non-regular file, or when reading fails.
     */
    fun getFileMD5(file: File): String? {
        if (!file.isFile) {
            return null
        }
        var digest: MessageDigest? = null
        var `in`: FileInputStream?
        val buffer = ByteArray(1024)
        var len: Int
        try {
            digest = MessageDigest.getInstance("MD5")
            `in` = FileInputStream(file)
            while (`in`.read(buffer, 0, 1024).also { len = it } != -1) {
                digest.update(buffer, 0, len)
            }
            `in`.close()
        } catch (e: Exception) {
            e.printStackTrace()
            return null
        }
        // Signum 1 keeps the number non-negative; toString(16) drops leading zeros, so a digest
        // starting with byte 0x0a gives 31 digits and is padded back to 32.
        val bigInt = BigInteger(1, digest!!.digest())
        var s = bigInt.toString(16)
        if (s.length < 32) {
            val stringBuilder = StringBuilder()
            for (i in 0 until 32 - s.length) {
                stringBuilder.append("0")
            }
            s = stringBuilder.append(s).toString()
        }
        return s
    }

    /**
     * 计算字符串的MD5摘要
     */
    fun md5(str: String): String {
        val digest = MessageDigest.getInstance("MD5")
        val bytes = digest.digest(str.toByteArray())
        return toHex(bytes) //16进制数字
    }

    /**
     * bytes转hex
     */
    fun toHex(byteArray: ByteArray): String {
        val result = StringBuilder()
        byteArray.forEach {
            val value = it
            // Masking with 0xFF turns a negative byte such as -1 into 255, so the result is "ff"
            // rather than a sign-extended value; single digits get a leading zero.
            val hexValue = value.toInt() and 0xFF
            val hexStr = Integer.toHexString(hexValue)
            if (hexStr.length == 1) {
                result.append("0").append(hexStr)
            } else {
                result.append(hexStr)
            }
        }
        return result.toString()
    }
}
