package com.landaren.sora.download

import com.landaren.sora.download.core.DownloadListener
import com.landaren.sora.download.core.DownloadManager
import com.landaren.sora.download.core.DownloadRequest

/**
 * Entry point of the downloader: requests are built with newRequest and run by DownloadManager.
 */
object Pump {

    fun newRequest(url: String, filePath: String): DownloadRequest {
        return DownloadRequest(url, filePath)
    }

    fun subscribe(listener: DownloadListener) {
        DownloadManager.subscribe(listener)
    }

    fun unSubscribe(listener: DownloadListener) {
        DownloadManager.unSubscribe(listener)
    }

    /**
     * Stops the download with this id; its partial data is kept so a later request resumes it.
     */
    fun pause(id: String) {
        DownloadManager.pause(id)
    }

    /**
     * Stops the download with this id and removes its record, partial data and file.
     */
    fun deleteById(id: String) {
        DownloadManager.deleteById(id)
    }
}
