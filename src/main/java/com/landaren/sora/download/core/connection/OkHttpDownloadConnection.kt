/*
 * Adapts one OkHttp call to DownloadConnection. Headers go onto the builder and connect executes
 * the call. prepareDownload opens the response body and an appending sink on the target file, and
 * downloadBuffer copies chunks from one to the other until close. The call is kept so that cancel
 * and isCanceled can reach it from another thread.
 */
package com.landaren.sora.download.core.connection

import okhttp3.Call
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.internal.closeQuietly
import okio.BufferedSink
import okio.BufferedSource
import okio.appendingSink
import okio.buffer

import java.io.File

/**
 * DownloadConnection over OkHttp: the response body is appended to the file being prepared.
 */
class OkHttpDownloadConnection(
    private val okHttpClient: OkHttpClient,
    private val builder: Request.Builder
) : DownloadConnection {

    private var call: Call? = null
    private var response: Response? = null
    private var sink: BufferedSink? = null
    private var source: BufferedSource? = null

    override fun getHeader(key: String): String? = response?.header(key)

    override fun addHeader(key: String, value: String) {
        builder.addHeader(key, value)
    }

    override fun connect(): Response {
        val newCall = okHttpClient.newCall(builder.build())
        call = newCall
        return newCall.execute().also { response = it }
    }

    override fun connect(url: String): Response? {
        builder.url(url)
        return connect()
    }

    override fun prepareDownload(file: File) {
        // Needs a successful connect and a response with a body first; because the sink appends,
        // resumed data lands after the bytes already in the file.
        source = response!!.body!!.source()
        sink = file.appendingSink().buffer()
    }

    override fun downloadBuffer(buffer: ByteArray, offset: Int, byteCount: Int): Int {
        val len = source!!.read(buffer, offset, byteCount)
        // -1 marks the end of the body; only the len bytes actually read are written.
        if (len != -1) {
            sink!!.write(buffer, offset, len)
        }
        return len
    }

    override fun isCanceled(): Boolean = call?.isCanceled() == true

    override fun cancel() {
        call?.cancel()
    }

    override fun flushDownload() {
        sink?.flush()
    }

    override fun close() {
        // Errors are ignored while closing, and each part is closed in turn, sink first.
        sink?.closeQuietly()
        source?.closeQuietly()
        response?.closeQuietly()
    }

    class Factory(private val okHttpClient: OkHttpClient) : DownloadConnection.Factory {
        override fun create(builder: Request.Builder): DownloadConnection {
            return OkHttpDownloadConnection(okHttpClient, builder)
        }
    }
}
