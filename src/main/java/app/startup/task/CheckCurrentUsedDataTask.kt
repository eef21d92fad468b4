/*
 * Makes sure the default wallpaper in use is present locally before startup continues. It
 * downloads the wallpaper when needed and forwards download progress. getDefaultNeedDownload()
 * reports whether everything is already present and which default bean to fetch otherwise.
 * Completion reaches success() through the callback passed down from doAction().
 */
package app.startup.task

import android.content.Context
import app.desktop.dialog.LoadingType.DownloadingType
import app.image.glide.getDefaultNeedDownload
import app.log.Logger
import app.util2.getApplication
import app.util2.showToast
import app.wallpaper.download.DownloadResultListener
import app.wallpaper.download.WallpaperDownloader
import com.landaren.desktopportal.bean.WallpaperBean
import com.landaren.desktopportal.bean.WallpaperDownloadResult

class CheckCurrentUsedDataTask : InitTask() {

    override fun doAction(context: Context) {
        checkResource(context) {
            success()
        }
    }

    /**
     * 检查本地资源
     */
    private fun checkResource(context: Context, callback: () -> Unit) {
        // The result is a pair: first tells whether nothing needs downloading, and second is the
        // default wallpaper bean to fetch when it is false.
        context.getDefaultNeedDownload {
            // 如果本地各种壁纸都下载过了
            Logger.info("checkResource defaultNeedDownload:$it")
            if (it.first) {
                callback()
            } else {
                val newDefaultWallpaperBean = it.second
                downloadWallpaper(callback, newDefaultWallpaperBean)
            }
        }
    }

    private fun downloadWallpaper(callback: () -> Unit, newDefaultWallpaperBean: WallpaperBean?) {
        Logger.info("process() called with:callback = $callback, newDefaultWallpaperBean = $newDefaultWallpaperBean")
        // The callback is reached through a Success or an Error result. A null bean starts no download.
        newDefaultWallpaperBean?.let {
            // Only Success and Error end the wait. Progress events are ignored, and RealProgress
            // is forwarded to the loading UI.
            WallpaperDownloader.download(it, object : DownloadResultListener {
                override fun onDownloadResult(result: WallpaperDownloadResult) {
                    when (result) {
                        is WallpaperDownloadResult.Progress -> {
                            // not care
                        }

                        is WallpaperDownloadResult.Success -> {
                            callback.invoke()
                        }

                        is WallpaperDownloadResult.Error -> {
                            showToast(
                                getApplication()
                                    .getString(com.landaren.desktopportal.R.string.splash_tips_res_fail_checknet)
                            )
                            // A failed download still continues startup after the toast, so a
                            // missing wallpaper does not stop the task chain.
                            callback.invoke()
                        }

                        is WallpaperDownloadResult.RealProgress -> {
                            Logger.info("RealProgress:${result.progress}")
                            // Reports progress with DownloadingType, unlike the CheckingType used
                            // by the asset-check task.
                            onProgress(DownloadingType(),result.progress)
                        }
                    }
                }
            }, false, false)
        }
    }

    override fun getTaskName(): String {
        return "CheckCurrentUsedDataTask"
    }
}
