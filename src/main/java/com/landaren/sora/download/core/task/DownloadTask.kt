/*
 * Runs one DownloadRequest on a pool thread. execute loads or creates the stored record, marks it
 * RUNNING, and sends the request through the configured interceptors and then TransferInterceptor.
 * It maps the outcome to PAUSED, FAILED or FINISHED through finish, which saves the record and
 * notifies listeners. TransferInterceptor calls transfer and retries failed attempts; each attempt
 * resumes from the temp file's length with a Range header and renames the temp file onto filePath
 * once all bytes are in. cancel can arrive from another thread, so paused and connection are
 * volatile and the loops check them.
 */
package com.landaren.sora.download.core.task

import com.landaren.sora.download.DownloadProvider
import com.landaren.sora.download.ErrorCode
import com.landaren.sora.download.config.DownloadConfig
import com.landaren.sora.download.core.DownloadDetailsInfo
import com.landaren.sora.download.core.DownloadInfo
import com.landaren.sora.download.core.DownloadInterceptor
import com.landaren.sora.download.core.DownloadManager
import com.landaren.sora.download.core.DownloadRequest
import com.landaren.sora.download.core.SpeedMonitor
import com.landaren.sora.download.core.connection.DownloadConnection
import com.landaren.sora.download.core.connection.OkHttpDownloadConnection
import com.landaren.sora.download.db.DOWNLOAD_DB
import com.landaren.sora.download.utils.FileUtil

import okhttp3.OkHttpClient
import okhttp3.Request

import java.io.File
import java.io.IOException
import java.util.concurrent.TimeUnit

/**
 * Downloads one request into its file: the configured interceptors run first, the transfer last.
 * Partial data stays in a temp file, so a paused or failed download resumes with a Range request.
 */
internal class DownloadTask(private val request: DownloadRequest) : Task() {

    companion object {
        /**
         * Reads use 8 KiB at a time; listeners hear progress at most every 300 ms (300,000,000
         * ns).
         */
        private const val BUFFER_SIZE = 8 * 1024
        private const val NOTIFY_INTERVAL_NANOS = 300_000_000L

        /**
         * One client is shared by every task, with a 15 s connect timeout and a 30 s read timeout.
         */
        private val connectionFactory: DownloadConnection.Factory by lazy {
            OkHttpDownloadConnection.Factory(
                OkHttpClient.Builder()
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .build()
            )
        }
    }

    val id: String = request.downloadId

    @Volatile
    private var paused = false

    @Volatile
    private var connection: DownloadConnection? = null

    private lateinit var details: DownloadDetailsInfo

    override fun execute() {
        val dao = DOWNLOAD_DB.infoDao()
        // A stored record is reused only when url and filePath still match; otherwise a fresh
        // record starts with a length of 0.
        details = dao.getInfo(id)?.takeIf { it.url == request.url && it.filePath == request.filePath }
            ?: DownloadDetailsInfo(request.url, request.filePath, request.tag, id, System.currentTimeMillis(), 1, 0L)
        details.md5 = request.md5
        details.errorCode = null
        // A finished download whose file is still on disk ends at once, without touching the
        // network.
        if (details.isFinished() && File(details.filePath).exists()) {
            finish(DownloadInfo.Status.FINISHED)
            return
        }
        details.setIsFinished(false)
        details.status = DownloadInfo.Status.RUNNING
        DownloadManager.notifyListeners(details.snapshot())

        // TransferInterceptor is appended last, so the chain ends in the transfer.
        val interceptors = DownloadConfig.current.interceptors + TransferInterceptor()
        val result = RealChain(interceptors, 0, request).proceed(request)
        result?.errorCode?.let { details.errorCode = it }
        when {
            // Pause is checked first, so a cancel that made the transfer fail still ends as
            // PAUSED, not FAILED.
            paused || isCanceled -> finish(DownloadInfo.Status.PAUSED)
            details.errorCode != null -> finish(DownloadInfo.Status.FAILED)
            // A download left CHECKING by the transfer, or set to FINISHED by an interceptor,
            // counts as done.
            details.status == DownloadInfo.Status.CHECKING || details.status == DownloadInfo.Status.FINISHED -> {
                details.setIsFinished(true)
                finish(DownloadInfo.Status.FINISHED)
            }
            else -> {
                details.errorCode = ErrorCode.ERROR_DOWNLOAD_FAILED
                finish(DownloadInfo.Status.FAILED)
            }
        }
    }

    private fun finish(status: DownloadInfo.Status) {
        details.status = status
        details.calculateDownloadProgress()
        // A failed save is only logged, so the task still leaves the active map and listeners
        // still get the final state.
        try {
            DOWNLOAD_DB.infoDao().updateInfo(details)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        DownloadManager.onTaskEnd(this)
        DownloadManager.notifyListeners(details.snapshot())
    }

    override fun cancel() {
        paused = true
        connection?.cancel()
        // The interrupt wakes a retry sleep. Cancelling the call makes a blocking read fail, which
        // transfer treats as a pause.
        currentThread?.interrupt()
    }

    private class RealChain(
        private val interceptors: List<DownloadInterceptor>,
        private val index: Int,
        private val request: DownloadRequest
    ) : DownloadInterceptor.DownloadChain {

        override fun request(): DownloadRequest = request

        override fun proceed(request: DownloadRequest): DownloadInfo? {
            // Each link gets a chain that points at the next index. TransferInterceptor never
            // calls proceed, so the index stays within the list.
            return interceptors[index].intercept(RealChain(interceptors, index + 1, request))
        }
    }

    /**
     * The last link of the chain: fetches the data, retrying as the request allows, and leaves the
     * download CHECKING when the whole file is in place.
     */
    private inner class TransferInterceptor : DownloadInterceptor {

        override fun intercept(chain: DownloadInterceptor.DownloadChain): DownloadInfo? {
            var attempt = 0
            while (true) {
                // With retryCount 2, a failing download is tried up to three times. A pause,
                // missing space or a failure to create the file stops the loop at once.
                details.errorCode = transfer()
                val error = details.errorCode ?: break
                if (paused || isCanceled || attempt >= request.retryCount ||
                    error == ErrorCode.ERROR_USABLE_SPACE_NOT_ENOUGH || error == ErrorCode.ERROR_CREATE_FILE_FAILED
                ) {
                    break
                }
                attempt++
                try {
                    Thread.sleep(request.retryDelay)
                } catch (e: InterruptedException) {
                    // An interrupt during the delay ends the loop and keeps the last error.
                    break
                }
            }
            return details.snapshot()
        }
    }

    /**
     * One attempt; returns null once the file is complete, or why it is not.
     */
    private fun transfer(): ErrorCode? {
        val file = File(details.filePath)
        val tempFile = details.tempFile
        val parent = file.parentFile
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            return ErrorCode.ERROR_CREATE_FILE_FAILED
        }
        val cacheDao = DOWNLOAD_DB.cacheDao()
        val cache = cacheDao.queryCache(details.url)
        // Bytes already in the temp file are the point to resume from.
        var start = if (tempFile.exists()) tempFile.length() else 0L

        val conn = connectionFactory.create(Request.Builder().url(details.url))
        connection = conn
        try {
            if (start > 0) {
                conn.addHeader("Range", "bytes=$start-")
                // ETag is preferred over Last-Modified. With If-Range, the server answers 200 with
                // the whole file, not a range, when the file has changed.
                val validator = cache?.eTag?.takeIf { it.isNotEmpty() } ?: cache?.lastModified?.takeIf { it.isNotEmpty() }
                if (validator != null) {
                    conn.addHeader("If-Range", validator)
                }
            }
            val response = try {
                conn.connect()
            } catch (e: IOException) {
                // cancel makes the blocking call fail, so an error while paused is not counted as
                // a failure.
                return if (paused) null else ErrorCode.ERROR_NETWORK_UNAVAILABLE
            }
            when (response.code) {
                206 -> {}
                200 -> {
                    // The server sent the whole file, so earlier partial data is dropped.
                    start = 0L
                    tempFile.delete()
                }
                // Range not satisfiable: the temp data is dropped, so the next attempt starts from
                // zero.
                416 -> {
                    tempFile.delete()
                    return ErrorCode.ERROR_UNKNOWN_SERVER_ERROR
                }
                else -> return ErrorCode.ERROR_UNKNOWN_SERVER_ERROR
            }
            val bodyLength = response.body?.contentLength() ?: -1L
            // The total is the resume point plus the body: 1,000 bytes on disk and a 4,000-byte
            // range give 5,000. An unknown body length gives -1.
            details.contentLength = if (bodyLength >= 0) start + bodyLength else -1L
            // Validators from this response are stored for the next resume's If-Range.
            cacheDao.updateCache(
                DownloadProvider.CacheBean(
                    details.url,
                    conn.getHeader("Last-Modified") ?: "",
                    conn.getHeader("ETag") ?: ""
                )
            )
            DOWNLOAD_DB.infoDao().updateInfo(details)
            // Only the bytes still to come are checked against free space; a body of unknown
            // length skips the check.
            val usable = (parent ?: file.absoluteFile.parentFile)?.usableSpace ?: Long.MAX_VALUE
            if (bodyLength > 0 && usable < bodyLength) {
                return ErrorCode.ERROR_USABLE_SPACE_NOT_ENOUGH
            }
            try {
                if (!tempFile.exists() && !tempFile.createNewFile()) {
                    return ErrorCode.ERROR_CREATE_FILE_FAILED
                }
                conn.prepareDownload(tempFile)
            } catch (e: IOException) {
                return ErrorCode.ERROR_CREATE_FILE_FAILED
            }

            val speedMonitor = SpeedMonitor()
            val buffer = ByteArray(BUFFER_SIZE)
            var completed = start
            var lastNotify = 0L
            try {
                while (!paused && !isCanceled) {
                    val len = conn.downloadBuffer(buffer, 0, BUFFER_SIZE)
                    if (len == -1) break
                    completed += len
                    speedMonitor.download(len.toLong())
                    details.completedSize = completed
                    val now = System.nanoTime()
                    if (now - lastNotify >= NOTIFY_INTERVAL_NANOS) {
                        lastNotify = now
                        // Flushing with each notification keeps the temp file's length, which
                        // calculateDownloadProgress reads, close to the bytes counted.
                        conn.flushDownload()
                        details.speed = speedMonitor.getSpeed()
                        DownloadManager.notifyListeners(details.snapshot())
                    }
                }
                conn.flushDownload()
            } catch (e: IOException) {
                return if (paused) null else ErrorCode.ERROR_DOWNLOAD_FAILED
            }
            if (paused || isCanceled) {
                return null
            }
            // A body that ends short of a known length is a failure; a retry resumes from the temp
            // file.
            if (details.contentLength >= 0 && completed != details.contentLength) {
                return ErrorCode.ERROR_DOWNLOAD_FAILED
            }
            // With no declared length, whatever arrived is taken as the whole file.
            if (details.contentLength < 0) {
                details.contentLength = completed
            }
            conn.close()
            if (!FileUtil.renameTo(tempFile, file)) {
                return ErrorCode.ERROR_CREATE_FILE_FAILED
            }
            details.completedSize = completed
            // CHECKING tells execute that the data is complete. execute records FINISHED unless an
            // interceptor set an error code on the result.
            details.status = DownloadInfo.Status.CHECKING
            return null
        } finally {
            conn.close()
            // Cleared so that a later cancel does not reach a closed connection.
            connection = null
        }
    }
}
