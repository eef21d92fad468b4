/*
 * Holds an encrypted payload and turns it back into text or a Gson-parsed object by
 * Base64-decoding, AES-decrypting and optionally parsing JSON.
 */
package com.landaren.desktopportal.bean

import androidx.annotation.Keep
import app.video.binding.CodecKt.decodeB64
import app.video.binding.CodecKt.decryptAes
import com.google.gson.Gson
import com.landaren.dpcommlib.utils.Ccc
import java.lang.reflect.Type
import java.nio.charset.Charset

@Keep
data class AESBean(val cipher_text : String?) {
    
    /**
     * Returns null when the cipher text is null or blank; otherwise parses the decrypted JSON into
     * typeOfT.
     */
    fun<T> getData(typeOfT: Type):T? {
        return getData()?.let { 
            Gson().fromJson(it, typeOfT)
        }
    }
    
    fun getData(): String? {
        if (cipher_text.isNullOrBlank()) return null
        val decodeBase64 = decodeB64(cipher_text.toByteArray())
        val aseKey = Ccc.cdfg()
        val asiStr = Ccc.cdfg()
        return decryptAes(decodeBase64, aseKey, asiStr, Charset.defaultCharset())
    }
}
