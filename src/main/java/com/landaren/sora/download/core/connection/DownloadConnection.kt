/*
 * Declares the contract for an HTTP download connection: headers, connecting to get an OkHttp
 * Response, writing fetched bytes to a file, cancelling and closing.
 */
package com.landaren.sora.download.core.connection

import java.io.File
import java.io.FileNotFoundException
import okhttp3.Request
import okhttp3.Response

public interface DownloadConnection {

    public fun getHeader(key: String): String?

    public fun addHeader(key: String, value: String)

    public fun connect(): Response

    /**
     * Unlike connect(), this overload takes a URL and may return null.
     */
    public fun connect(url: String): Response?

    @Throws(FileNotFoundException::class)
    public fun prepareDownload(file: File)

    public fun downloadBuffer(buffer: ByteArray, offset: Int, byteCount: Int): Int

    public fun isCanceled(): Boolean

    public fun cancel()

    public fun flushDownload()

    public fun close()

    public interface Factory {
        // Implementations are built from an OkHttp Request.Builder.
        public fun create(builder: Request.Builder): DownloadConnection
    }
}
