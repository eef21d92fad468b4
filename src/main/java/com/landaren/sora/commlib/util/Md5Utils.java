/*
 * Computes MD5 digests as lowercase hexadecimal strings, either for a file read in 1 KiB blocks or
 * for a string's UTF-8 bytes; both paths yield 32 characters.
 */
package com.landaren.sora.commlib.util;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Charsets;

import java.io.File;
import java.io.FileInputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class Md5Utils {
    @org.jetbrains.annotations.NotNull
    public static final Md5Utils INSTANCE = new Md5Utils();

    @org.jetbrains.annotations.Nullable
    public final String fileMd5(@org.jetbrains.annotations.NotNull File src) {
        Intrinsics.checkNotNullParameter(src, "file");

        // Missing paths and directories give null instead of a hash.
        if (!src.isFile()) {
            return null;
        }

        MessageDigest digest;
        FileInputStream in;
        byte[] buffer = new byte[1024];
        int len;
        try {
            digest = MessageDigest.getInstance("MD5");
            in = new FileInputStream(src);
            // Feeds the digest block by block until read returns -1, so large files need only the
            // 1024-byte buffer.
            len = in.read(buffer, 0, 1024);

            while (len != -1) {
                Intrinsics.checkNotNull(digest);
                digest.update(buffer, 0, len);
                len = in.read(buffer, 0, 1024);
            }
            in.close();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        Intrinsics.checkNotNull(digest);
        // Signum 1 makes the 16 digest bytes a non-negative number, but toString(16) drops leading
        // zeros.
        BigInteger bigInt = new BigInteger(1, digest.digest());
        String result = bigInt.toString(16);
        // Example: a digest starting with byte 0x0F prints as 31 characters, so one '0' is
        // prepended to restore 32.
        if (result.length() < 32) {
            int prefixLength = 32 - result.length();

            StringBuilder prefix = new StringBuilder();
            if (prefixLength > 0) {
                for (int j = 0; j < prefixLength; j++) {
                    prefix.append("0");
                }
            }
            prefix.append(result);

            result = prefix.toString();
        }
        return result;
    }

    @org.jetbrains.annotations.NotNull
    public final String stringMd5(@org.jetbrains.annotations.NotNull String str) throws NoSuchAlgorithmException {
        Intrinsics.checkNotNullParameter(str, "str");
        MessageDigest digest = MessageDigest.getInstance("MD5");
        byte[] bytes = str.getBytes(Charsets.UTF_8);
        Intrinsics.checkNotNullExpressionValue(bytes, "(this as java.lang.String).getBytes(charset)");
        byte[] result = digest.digest(bytes);
        Intrinsics.checkNotNullExpressionValue(result, "result");
        return bytesToHex(result);
    }

    @org.jetbrains.annotations.NotNull
    public final String bytesToHex(@org.jetbrains.annotations.NotNull byte[] byteArray) {
        Intrinsics.checkNotNullParameter(byteArray, "byteArray");

        StringBuilder sb = new StringBuilder();
        for (byte b : byteArray) {
            // Masking turns a negative byte such as -1 into 255, so it prints as ff rather than as
            // a sign-extended int.
            int hex = b & 0xFF;
            String hexStr = Integer.toHexString(hex);
            // Single-digit values get a leading zero, so 5 becomes 05 and each byte keeps two
            // characters.
            if (hexStr.length() == 1) {
                sb.append("0").append(hexStr);
            } else {
                sb.append(hexStr);
            }
        }
        return sb.toString();
    }

}
