/*
 * Tracks preview-video downloads made through Pump and reports each wallpaper's state as LiveData.
 * requestDownload submits a job and stores a DownloadRecord keyed by a download id built from the
 * URL. The shared listener maps Pump callbacks back through that id to the wallpaper id. It then
 * posts Progress, Success or Error to the LiveData kept per wallpaper id. A record exists only
 * while a download is live: success, failure and requestCancel2 remove it, and isRunning and
 * getProgress2 look only at live records.
 */
package com.landaren.desktopportal.main.looperip

import android.webkit.URLUtil
import androidx.annotation.AnyThread
import androidx.annotation.IntRange
import androidx.annotation.Keep
import androidx.annotation.MainThread
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.log.Logger
import com.landaren.desktopportal.bean.WallpaperDownloadResult
import com.landaren.sora.download.ErrorCode
import com.landaren.sora.download.Pump
import com.landaren.sora.download.core.DownloadListener
import java.io.File

object PreviewDownloadManager {

    //downloadId : record
    private var downloadRecords = mutableMapOf<String, DownloadRecord>()

    //id : result
    private var wallpaperResults = mutableMapOf<String, MutableLiveData<WallpaperDownloadResult>>()

    /**
     * Returns the same LiveData that requestDownload and the listener update, so an observer
     * attached before or after a request sees its results.
     */
    @MainThread
    fun getOrCreateResult(wallpaperId: String): LiveData<WallpaperDownloadResult> {
        var result = wallpaperResults[wallpaperId]
        if (result == null) {
            result = MutableLiveData()
            wallpaperResults[wallpaperId] = result
        }
        return result
    }

    @MainThread
    fun requestDownload(id: String, url: String, savePath: String, sign: String): Boolean {
        Logger.debug("requestDownload() called with: id = $id, url = $url, savePath = $savePath, sign = $sign")
        val fileNameWithS = buildPreviewFileName(url)
        val downloadFile = File(savePath)
        val downloadRecord = DownloadRecord(
            wallpaperId = id,
            downloadId = fileNameWithS,
            remoteUrl = url,
            sign = sign
        )
        val result = wallpaperResults.getOrPut(id) { MutableLiveData() }
        return if (isRunning(id)) {
            Logger.debug("requestDownload() queryIsRunning called with: id = $id, url = $url, savePath = $savePath, sign = $sign")
            false
        } else if (downloadFile.exists()) {
            Logger.debug("requestDownload() downloadFile.exists called with: id = $id, url = $url, savePath = $savePath, sign = $sign")
            false
        } else {
            Pump.newRequest(url, savePath)
                .setMd5(sign)
                .setId(fileNameWithS)
                .setRetry(20, 200)
                .submit()

            // Set synchronously on the main thread so observers see progress 0 at once, while
            // listener callbacks use postValue.
            result.value = WallpaperDownloadResult.Progress(
                wallpaperId = id,
                progress = 0
            )
            // Stored under the same id passed to setId, which is how the listener finds the
            // record.
            downloadRecords[fileNameWithS] = downloadRecord
            Logger.debug("requestDownload() newRequest called with: id = $id, url = $url, savePath = $savePath, sign = $sign")
            // The listener is one shared object for every download.
            downloadListener.enable()
            true
        }
    }

    /**
     * A linear scan over live records matching the wallpaper id, not the download id.
     */
    @MainThread
    fun isRunning(key: String) = downloadRecords.values.firstOrNull {
        it.wallpaperId == key
    } != null

    /**
     * -1 means no live record: never requested, finished, failed or cancelled.
     */
    @AnyThread
    @IntRange(from = -1, to = 100)
    fun getProgress2(key: String): Int {
        return downloadRecords.values.firstOrNull {
            it.wallpaperId == key
        }?.progress ?: -1
    }

    /**
     * The record is dropped before the Pump job is paused, so later callbacks for that id find no
     * record and are ignored. No result is posted for the cancel.
     */
    fun requestCancel2(id: String): Boolean {
        Logger.debug("requestCancel() called with: id = $id")
        val record = downloadRecords.values.firstOrNull { record ->
            record.wallpaperId == id
        }

        return record?.let {
            val downloadId = it.downloadId
            downloadRecords.remove(downloadId)
            Pump.pause(downloadId)
            true
        } ?: false
    }


    /**
     * Every callback resolves downloadInfo.id to a record and returns early when none exists, as
     * after a cancel.
     */
    private val downloadListener = object : DownloadListener() {

        override fun onSuccess() {
            Logger.debug("onSuccess() called with ${this.downloadInfo}")
            val downloadId = downloadInfo.id
            val record = downloadRecords[downloadId] ?: return
            val wallpaperId = record.wallpaperId
            record.progress = 100

            downloadRecords.remove(downloadId)
            val result = wallpaperResults[wallpaperId]
            result?.postValue(WallpaperDownloadResult.Success(wallpaperId))
        }

        override fun onFailed() {
            Logger.debug("onFailed() called with ${this.downloadInfo}")
            val downloadId = downloadInfo.id
            val record = downloadRecords[downloadId] ?: return

            downloadRecords.remove(downloadId)
            val wallpaperId = record.wallpaperId
            // Falls back to ERROR_DOWNLOAD_FAILED when Pump supplies no error code.
            val error = downloadInfo.errorCode ?: ErrorCode.ERROR_DOWNLOAD_FAILED
            val errorResult = WallpaperDownloadResult.Error(wallpaperId, false, error)
            wallpaperResults[wallpaperId]?.postValue(errorResult)
        }

        override fun onProgress(progress: Int) {
            val downloadId = downloadInfo.id
            val record = downloadRecords[downloadId] ?: return

            record.progress = progress
            val wallpaperId = record.wallpaperId
            val value = WallpaperDownloadResult.Progress(
                wallpaperId = wallpaperId,
                progress = progress
            )
            wallpaperResults[wallpaperId]?.postValue(value)
        }
    }

    @Keep
    data class DownloadRecord(
        var wallpaperId: String,
        var downloadId: String,
        var remoteUrl: String,
        var sign: String,
        var progress: Int = 0
    )

    /**
     * URLUtil.guessFileName takes the name from the URL's last path segment, so a URL ending in
     * /clip.mp4 yields clip.mp4_preview as the download id.
     */
    private fun buildPreviewFileName(url: String): String {
        // android.webkit.URLUtil
        return URLUtil.guessFileName(url, null, null) + "_preview"
    }
}
