/*
 * Builds JSON event reports, signs them with an HMAC and returns OkHttp calls that have not yet
 * run, so the caller must execute or enqueue them. postStartUp and postUpload wrap one event in a
 * JSON array, turn it into a string and pass it to postJson. postJson adds the headers from
 * buildSignedHeaders, which hold an MD5 of that exact string, a timestamp in seconds and an HMAC
 * over both, keyed from ReportConfig. postWithHeaders sends its headers without signing them.
 * Every call runs on the instance's HTTP/1.1-only client, and shutdown cancels those calls.
 */
package com.landaren.report

import com.landaren.sora.commlib.util.Md5Utils
import java.nio.charset.StandardCharsets
import java.security.MessageDigest
import java.util.Collections
import java.util.UUID
import java.util.concurrent.TimeUnit
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONArray
import org.json.JSONObject

class ReportClient {

    /**
     * Each ReportClient builds its own client, so code that calls getInstance shares one
     * connection pool and one dispatcher.
     */
    private val client: OkHttpClient = OkHttpClient.Builder()
        .connectTimeout(connectTimeoutSeconds, TimeUnit.SECONDS)
        .readTimeout(readTimeoutSeconds, TimeUnit.SECONDS)
        .protocols(Collections.unmodifiableList(listOf(Protocol.HTTP_1_1)))
        .build()

    /**
     * The linked map keeps the order in which headers were inserted, and that is the order they
     * are added to the request. DATE is in Unix seconds, so 1700000000123 ms becomes "1700000000".
     */
    private fun buildSignedHeaders(body: String): HashMap<String, String> {
        val contentMd5 = md5Hex(body)
        val headers = linkedMapOf(
            "cms-signature" to "hmac-sha1",
            "CONTENT-TYPE" to "application/json",
            "CONTENT-MD5" to contentMd5,
            "DATE" to (System.currentTimeMillis() / 1000L).toString()
        )
        // Authorization is an HMAC over the method and the signed header values
        val signStr = "POST\n" +
            "${headers["CONTENT-MD5"]}\n" +
            "${headers["CONTENT-TYPE"]}\n" +
            "${headers["DATE"]}\n" +
            "${headers["cms-signature"]}"
        // Authorization is inserted after signStr is built, so it is not part of the signed text.
        headers["Authorization"] = hmacSha1Hex(signStr)
        return headers
    }

    private fun postJson(url: String, body: String): okhttp3.Call {
        val requestBody = body.toByteArray(StandardCharsets.UTF_8).toRequestBody(jsonMediaType)
        // The same string is used for the bytes that are sent and for the MD5 input, so
        // CONTENT-MD5 matches the request body.
        val headers = buildSignedHeaders(body)
        val builder = Request.Builder().url(url)
        // addHeader appends a header rather than replacing one.
        headers.forEach { (k, v) -> builder.addHeader(k, v) }
        val request = builder.post(requestBody).build()
        return client.newCall(request)
    }

    private fun buildStartUpBody(bodyParamsMap: Map<String, Any>): JSONArray {
        val uploadContent = JSONObject(bodyParamsMap)
        val event = JSONObject()
        event.put("applicationId", ReportConfig.appId)
        event.put("applicationName", ReportConfig.applicationName)
        // Each start-up report gets a fresh random msgId.
        event.put("msgId", UUID.randomUUID().toString())
        event.put("eventTime", (System.currentTimeMillis() / 1000).toString())
        event.put("eventId", ReportConfig.startUpEventId)
        event.put("eventName", ReportConfig.startUpEventName)
        event.put("uploadContent", uploadContent)
        return JSONArray().put(event)
    }

    private fun buildUploadBody(bodyParamsMap: Map<String, Any>, dump: String): JSONArray {
        val uploadContent = JSONObject(bodyParamsMap)
        val event = JSONObject()
        event.put("applicationId", ReportConfig.appId)
        event.put("applicationName", ReportConfig.applicationName)
        // If the map has no ReportId entry, put receives null and the event carries no msgId.
        event.put("msgId", bodyParamsMap["ReportId"])
        event.put("eventTime", (System.currentTimeMillis() / 1000).toString())
        event.put("eventId", ReportConfig.crashEventId)
        event.put("eventName", ReportConfig.crashEventName)
        event.put("uploadContent", uploadContent)
        event.put("dump", dump)
        return JSONArray().put(event)
    }

    private fun md5Hex(body: String): String {
        val md5 = MessageDigest.getInstance("MD5")
        md5.update(body.toByteArray(StandardCharsets.UTF_8))
        val digest = md5.digest()
        // The hex is lowercased, so the header value does not depend on the letter case bytesToHex
        // produces.
        return Md5Utils.INSTANCE.bytesToHex(digest).lowercase()
    }

    private fun hmacSha1Hex(body: String): String {
        // A new key and a new Mac are built on each call, from the configured key string and
        // algorithm name.
        val key = SecretKeySpec(ReportConfig.signingKey.toByteArray(StandardCharsets.UTF_8), ReportConfig.hmacAlgorithm)
        val mac = Mac.getInstance(ReportConfig.hmacAlgorithm)
        mac.init(key)
        val raw = mac.doFinal(body.toByteArray(StandardCharsets.UTF_8))
        return Md5Utils.INSTANCE.bytesToHex(raw).lowercase()
    }

    fun postStartUp(url: String, bodyParamsMap: Map<String, Any>): okhttp3.Call {
        val body = buildStartUpBody(bodyParamsMap).toString()
        return postJson(url, body)
    }

    fun postUpload(url: String, bodyParamsMap: Map<String, Any>, dump: String): okhttp3.Call {
        val body = buildUploadBody(bodyParamsMap, dump).toString()
        return postJson(url, body)
    }

    fun postWithHeaders(url: String, headers: Map<String, String>?, body: Map<String, Any>?): okhttp3.Call {
        // When the body is null or empty, no POST is set and the request stays a GET. The null
        // media type means no Content-Type is sent unless the caller supplies one.
        val requestBody = if (body != null && body.isNotEmpty()) {
            JSONObject(body).toString().toRequestBody(null)
        } else null

        val builder = Request.Builder().url(url)
        headers?.forEach { (k, v) -> builder.addHeader(k, v) }
        if (requestBody != null) {
            builder.post(requestBody)
        }

        val request = builder.build()
        return client.newCall(request)
    }

    fun shutdown() {
        // Cancels queued and running calls on this client's dispatcher. The client is not closed,
        // so later calls can still be made.
        client.dispatcher.cancelAll()
    }

    companion object {
        /**
         * Renames the property getter so it does not clash on the JVM with the getInstance
         * function.
         */
        @get:JvmName("lazyInstance")
        private val instance: ReportClient by lazy { ReportClient() }
        fun getInstance(): ReportClient = instance

        val jsonMediaType: MediaType = "application/json".toMediaType()
        const val connectTimeoutSeconds = 60L
        const val readTimeoutSeconds = 60L
    }
}
