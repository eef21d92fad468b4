/*
 * Sends batches of track points to the configured log URL as a signed JSON POST and reports the
 * outcome through the SendCallback. emit reads the URL from Tracker.trackConfig and passes the
 * batch to doUpload. doUpload serializes the list, builds MD5 and timestamp headers, signs them
 * with HMAC-SHA1 under the configured log key, and runs the call synchronously on the calling
 * thread through a lazily built OkHttp client. A 2xx code leads to onSuccess, while any other code
 * or thrown exception leads to onFailure.
 */
package app.track.upload

import app.json.JsonConverter
import app.tracker.Tracker
import emitter.EventEmitter
import com.landaren.sora.commlib.util.Md5Utils
import app.tracker.thread.Logger
import com.landaren.sora.tracker.entities.TrackPointInfo
import okhttp3.OkHttpClient
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.logging.HttpLoggingInterceptor
import java.security.MessageDigest
import java.util.Collections
import java.util.concurrent.TimeUnit
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

class TrackUploader : EventEmitter() {

    private val tag = Logger.TAG

    companion object {
        const val timeOutSeconds: Long = 15
    }


    private class HttpLogger : HttpLoggingInterceptor.Logger {
        override fun log(message: String) {
            Logger.debug("okhttp response : $message")
        }

    }

    /**
     * BODY level passes full request and response headers and bodies through HttpLogger to
     * Logger.debug.
     */
    private val loggingInterceptor: HttpLoggingInterceptor =
        HttpLoggingInterceptor(HttpLogger()).apply {
            setLevel(HttpLoggingInterceptor.Level.BODY)
        }

    /**
     * Built on first upload and reused afterwards, with 15-second connect and read timeouts and
     * HTTP/1.1 as the only protocol.
     */
    private val client by lazy {
        OkHttpClient.Builder()
            .connectTimeout(timeOutSeconds, TimeUnit.SECONDS)
            .readTimeout(timeOutSeconds, TimeUnit.SECONDS)
            .protocols(Collections.unmodifiableList(listOf(Protocol.HTTP_1_1)))
            .addInterceptor(loggingInterceptor)
            .build()
    }

    /**
     * 必须重写这个方法实现真正的数据发送
     */
    override fun emit(points: List<TrackPointInfo>, requestListener: SendCallback) {
        val url = Tracker.trackConfig?.logUrl
        val count = points.size
        Logger.debug(tag, "target url : $url 准备发射 ${count} 个点位到服务器！  current execute thread is : ${Thread.currentThread().name}  ")
        // With no config or no logUrl, nothing is sent and neither callback fires.
        if (url != null) {
            doUpload(url, points, requestListener)
        }
    }

    /**
     * Hashes the UTF-8 bytes of the text and returns the digest as lowercase hex.
     */
    private fun md5Hex(text: String): String =
        Md5Utils.INSTANCE.bytesToHex(MessageDigest.getInstance("MD5").apply {
            update(text.toByteArray())
        }.digest()).toLowerCase()


    /**
     * The range is inclusive on both ends, so 204 counts as success but 304 does not.
     */
    private fun isSuccess(code: Int): Boolean {
        return when (code) {
            in 200..299 -> true
            else -> false
        }
    }

    /**
     * The key is the UTF-8 bytes of trackConfig.logKey, and the MAC result is returned as
     * lowercase hex.
     */
    private fun hmacSha1Hex(stringToSign: String): String {
        val key = Tracker.trackConfig?.logKey?.toByteArray()
        val keySpec = SecretKeySpec(key, "HmacSHA1")
        val mac = Mac.getInstance("HmacSHA1")
        mac.init(keySpec)

        return Md5Utils.INSTANCE.bytesToHex(mac.doFinal(stringToSign.toByteArray())).toLowerCase()
    }

    private fun doUpload(url: String, list: List<TrackPointInfo>, sendCallback: SendCallback) {
        val content = JsonConverter().toJson(list)
        val headerMap = mutableMapOf<String, String>()

        headerMap["cms-signature"] = "hmac-sha1"
        headerMap["CONTENT-TYPE"] = "application/json"
        headerMap["CONTENT-MD5"] = md5Hex(content)
        // Whole seconds since the epoch, with the milliseconds truncated, so 12_345 ms becomes
        // "12".
        headerMap["DATE"] = (System.currentTimeMillis() / 1000).toString()
        // The signature covers the method, MD5, content type, DATE and signature name, joined by
        // newlines in this order. These header values must not change after this point, or the
        // Authorization value will no longer match them.
        val toSignStr =
            "POST\n${headerMap["CONTENT-MD5"]}\n${headerMap["CONTENT-TYPE"]}\n${headerMap["DATE"]}\n${headerMap["cms-signature"]}"
        val signResult = hmacSha1Hex(toSignStr)

        val request = Request.Builder()
            .url(url)
            .let { builder ->
                headerMap.forEach { (key, value) ->
                    builder.addHeader(key, value)
                }
                // The signature hex is sent alone, with no scheme prefix.
                builder.addHeader("Authorization", signResult)
            }
            .post(content.toRequestBody())
            .build()

        try {
            // execute blocks until the response arrives or a timeout throws.
            val response = client.newCall(request).execute()
            val code = response.code
            // 关闭http的流
            response.body?.close()
            // Only the status code decides the result, and the response body is never read.
            if (isSuccess(code)) {
                Logger.debug(tag, "发射成功! 服务器返回码是： $code")
                sendCallback.onSuccess()
            } else {
                Logger.debug(tag, "track request failed, response code is $code")
                sendCallback.onFailure()
            }
        } catch (e: Exception) {
            Logger.debug(tag, "track request exception ${e.message}")
            sendCallback.onFailure()
        }
    }

}
