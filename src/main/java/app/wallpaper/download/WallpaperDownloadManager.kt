/*
 * Tracks wallpaper script downloads and publishes their outcome through one LiveData per script.
 * Callers register through observeDownloadResult, then call download. download either reports a
 * script that is already present as finished at once, or submits a Pump request whose id is the
 * script sign. The shared listener maps each Pump event back to the registered LiveData by
 * matching that id to a key's sign, so every lookup goes by sign rather than by WallpaperScript
 * equality.
 */
package app.wallpaper.download

import android.annotation.SuppressLint
import android.webkit.URLUtil
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.log.Logger
import app.util2.getApplication
import com.landaren.desktopportal.bean.WallpaperDownloadResult
import com.landaren.desktopportal.bean.WallpaperScript
import com.landaren.desktopportal.config.ConfigManager
import com.landaren.sora.download.ErrorCode
import com.landaren.sora.download.Pump
import com.landaren.sora.download.core.DownloadListener
import java.io.File

object WallpaperDownloadManager {

    @SuppressLint("StaticFieldLeak")
    private val wallpaperConfig = ConfigManager.getWallpaperConfig(getApplication())

    /**
     * Key：WallpaperScript, Value：LiveData
     */
    private var scriptCallbacks = mutableMapOf<WallpaperScript, MutableLiveData<WallpaperDownloadResult>>()

    fun download(script: WallpaperScript) {
        downloadListener.enable()
        // For a script already on disk nothing is downloaded. The Success is set synchronously
        // with value, so this path expects the main thread, while the listener callbacks use
        // postValue.
        if (wallpaperConfig.isSceneScriptDownload(script)) {
            val result = WallpaperDownloadResult.Success(script.sign)
            scriptCallbacks.keys
                .firstOrNull { it.sign == script.sign }
                ?.let {
                    scriptCallbacks.getOrPut(it) { MutableLiveData() }.value = result
                }
        } else {
            val url = script.url
            val id = script.sign
            val name = URLUtil.guessFileName(url, null, null)
            // The sign is passed as both the request id and the MD5 value, so the listener finds
            // the script by the same string the download is checked against.
            val checksum = script.sign
            val localPath = File(wallpaperConfig.getAllScriptLocalDir(), name)
            Pump.newRequest(url, localPath.absolutePath)
                .setMd5(checksum)
                .setId(id)
                .setRetry(20, 200)
                .submit()
        }

    }

    /**
     * 【内部】下载监听
     */
    private val downloadListener = object : DownloadListener() {
        override fun onFailed() {
            val downloadId = downloadInfo.id
            val script = scriptCallbacks.keys.firstOrNull { it.sign == downloadId }
            if (script != null) {
                scriptCallbacks[script]
                    ?.postValue(WallpaperDownloadResult.Error(
                        downloadId, errorCode = downloadInfo.errorCode ?: ErrorCode.ERROR_DOWNLOAD_FAILED))
            }
        }

        override fun onProgress(progress: Int) {
            val downloadId = downloadInfo.id
            val script = scriptCallbacks.keys.firstOrNull { it.sign == downloadId }
            if (script != null) {
                scriptCallbacks[script]
                    ?.postValue(WallpaperDownloadResult.Progress(downloadId, progress = progress))
            }
        }

        override fun onSuccess() {
            val downloadId = downloadInfo.id
            val script = scriptCallbacks.keys.firstOrNull { it.sign == downloadId }
            if (script != null) {
                scriptCallbacks[script]
                    ?.let {
                        // The archive is unpacked and the script list saved before Success is
                        // posted, so observers that react to Success find the extracted files in
                        // place.
                        wallpaperConfig.unzipSceneScript(script)
                        wallpaperConfig.saveSceneTripleList(script)
                        it.postValue(WallpaperDownloadResult.Progress(downloadId, progress = 100))
                        it.postValue(WallpaperDownloadResult.Success(downloadId))
                    }
            }
        }
    }

    fun observeDownloadResult(script: WallpaperScript): LiveData<WallpaperDownloadResult> {
        Logger.log("observeDownloadResult() called with: script = $script")
        val wrapper = scriptCallbacks.keys.firstOrNull { it.sign == script.sign }?.let {
            scriptCallbacks[it]
        }
        return wrapper ?: run {
            MutableLiveData<WallpaperDownloadResult>().also {
                scriptCallbacks[script] = it
            }
        }
    }
}
