package com.landaren.sora.download.core

import com.landaren.sora.download.Pump

/**
 * Receives the state of every download on the main thread once enabled.
 */
open class DownloadListener {

    /**
     * Set only by DownloadManager, on subscribe and unsubscribe.
     */
    @Volatile
    var isEnable = false
        internal set

    /**
     * Set on the first update; reading it before then throws.
     */
    lateinit var downloadInfo: DownloadInfo
        private set

    var status: DownloadInfo.Status? = null
        private set

    fun enable() {
        if (!isEnable) {
            Pump.subscribe(this)
        }
    }

    fun disable() {
        Pump.unSubscribe(this)
    }

    /**
     * Which downloads this listener hears about; all by default.
     */
    open fun filter(downloadInfo: DownloadInfo): Boolean = true

    /**
     * Runs on the main thread. onProgress comes with every update, then onFailed or onSuccess once
     * the state is final.
     */
    internal fun downloading(downloadInfo: DownloadInfo) {
        this.downloadInfo = downloadInfo
        this.status = downloadInfo.status
        onProgress(downloadInfo.progress)
        when (downloadInfo.status) {
            DownloadInfo.Status.FAILED -> onFailed()
            DownloadInfo.Status.FINISHED -> onSuccess()
            else -> {}
        }
    }

    open fun onProgress(progress: Int) {}

    open fun onSuccess() {}

    open fun onFailed() {}
}
