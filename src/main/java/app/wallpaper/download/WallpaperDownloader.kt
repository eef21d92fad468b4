/*
 * Entry point for starting, pausing and observing wallpaper downloads. download first requires a
 * connection and may ask for confirmation on non-Wi-Fi networks. It then hands the bean to
 * WallpaperDownloadService or to WallpaperDownloadManager2, depending on useScript, and
 * pauseDownload routes the same way. Status checks and observation always go to
 * WallpaperDownloadManager2, whichever route started the download.
 */
package app.wallpaper.download

import androidx.annotation.MainThread
import app.util2.baseContext
import androidx.lifecycle.LiveData
import app.image.glide.formatSize
import app.util2.showToast
import app.util2.NetworkUtils
import com.landaren.desktopportal.R
import com.landaren.desktopportal.bean.WallpaperBean
import com.landaren.desktopportal.bean.WallpaperDownloadResult
import com.landaren.desktopportal.ui.group.download.WallpaperDownloadService
import com.landaren.sora.commlib.util.AppContextHolder

/**
 * 下载壁纸的入口
 */
object WallpaperDownloader {

    @MainThread
    fun download(
        wallpaperBean: WallpaperBean,
        listener: DownloadResultListener? = null,
        needNetworkTypeJudge: Boolean = true,
        useScript: Boolean = true
    ) {
        if (NetworkUtils.isNetworkConnected(AppContextHolder.getApplication())) {
            // On a connected non-Wi-Fi network the user must confirm the size first, unless
            // needNetworkTypeJudge is false; with no baseContext nothing is shown and no
            // download starts.
            if (!NetworkUtils.isWifiConnected(AppContextHolder.getApplication()) && needNetworkTypeJudge) {
                baseContext?.run {
                    // The dialog shows the bean's size formatted for display. The chosen route
                    // runs only after the user presses the dialog's download button.
                    DownloadDialog.show(this, formatSize(wallpaperBean.getSize(AppContextHolder.getApplication()))) {
                        // listener is passed only on the WallpaperDownloadManager2 path. With
                        // useScript it is ignored.
                        if (useScript) {
                            // 加入下载服务
                            WallpaperDownloadService.downloadWallpaper(wallpaperBean)
                        }else {
                            WallpaperDownloadManager2.downloadWallpaperFiles(wallpaperBean, listener)
                        }
                    }
                }
            } else {
                if (useScript) {
                    // 加入下载服务
                    WallpaperDownloadService.downloadWallpaper(wallpaperBean)
                }else {
                    WallpaperDownloadManager2.downloadWallpaperFiles(wallpaperBean, listener)
                }
            }
        } else {
            // Without any connection only a toast is shown, and neither the dialog nor a download
            // starts.
            showToast(R.string.download_toast_not_network)
        }
    }

    @MainThread
    fun pauseDownload(
        wallpaperBean: WallpaperBean,
        useScript: Boolean = true
    ) {
        if (useScript) {
            // 从下载服务中暂停下载
            WallpaperDownloadService.pauseWallpaper(wallpaperBean)
        }else {
            WallpaperDownloadManager2.pauseDownload(wallpaperBean)
        }
    }

    /**
     * Looks up by bean id through the deprecated isDownloading, which queries
     * WallpaperDownloadManager2 only.
     */
    fun isDownloadRunning(wallpaperBean: WallpaperBean): Boolean {
        return isDownloading(wallpaperBean.id)
    }

    @Deprecated(
        "see [isDownloadRunning(wallpaperBean: WallpaperBean)]",
        ReplaceWith("WallpaperDownloadManager.isDownloading(wallpaperBean)"))
    fun isDownloading(id: String): Boolean {
        return WallpaperDownloadManager2.isDownloading(id)
    }

    @MainThread
    fun observeDownloadResult(
        wallpaperBean: WallpaperBean
    ): LiveData<WallpaperDownloadResult> {
        return WallpaperDownloadManager2.observeDownloadResult3(wallpaperBean)
    }

    @MainThread
    fun observeDownloadStatus(
        wallpaperBean: WallpaperBean
    ): LiveData<DownloadState> {
        // Returns WallpaperDownloadManager2's LiveData of DownloadState for this bean, whichever
        // route started the download.
        return WallpaperDownloadManager2.observeDownloadState2(wallpaperBean)
    }
}
