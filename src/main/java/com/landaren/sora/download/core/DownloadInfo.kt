package com.landaren.sora.download.core

import com.landaren.sora.download.ErrorCode

/**
 * What listeners and interceptors see of a download: its state taken when the object was made.
 * errorCode may be set by an interceptor to fail the download.
 */
class DownloadInfo(val downloadDetailsInfo: DownloadDetailsInfo) {
    /**
     * Each value is read once, here, so later changes to downloadDetailsInfo do not show in this
     * object.
     */
    val id: String = downloadDetailsInfo.id
    val url: String = downloadDetailsInfo.url
    val filePath: String = downloadDetailsInfo.filePath
    val md5: String = downloadDetailsInfo.md5
    val tag: String = downloadDetailsInfo.tag
    val status: Status = downloadDetailsInfo.status
    /**
     * Writable so an interceptor can fail the download. DownloadTask copies a non-null value back
     * into the details.
     */
    var errorCode: ErrorCode? = downloadDetailsInfo.errorCode
    val completedSize: Long = downloadDetailsInfo.completedSize
    val contentLength: Long = downloadDetailsInfo.contentLength
    val progress: Int = downloadDetailsInfo.progress
    val speed: String = downloadDetailsInfo.speed

    val isFinished: Boolean
        get() = status == Status.FINISHED

    override fun toString(): String {
        return "DownloadInfo(id='$id', url='$url', filePath='$filePath', status=$status, errorCode=$errorCode, " +
                "completedSize=$completedSize, contentLength=$contentLength)"
    }

    enum class Status {
        STOPPED, WAIT, PAUSED, RUNNING, CHECKING, FAILED, FINISHED;

        /**
         * WAIT, RUNNING and CHECKING count as running. STOPPED, PAUSED, FAILED and FINISHED do
         * not.
         */
        val isRunning: Boolean
            get() = this == WAIT || this == RUNNING || this == CHECKING
    }
}
