/*
 * Downloads a default wallpaper behind a determinate progress dialog, acting as the
 * DownloadResultListener for WallpaperDownloader. show2 builds a controller and starts it.
 * startDownload shows the dialog before it launches the download with this as listener. Progress
 * results move the dialog bar, and RealProgress results are forwarded to callbackProcess. Success
 * dismisses the dialog and runs callback, while an error shows a toast and dismisses without
 * running callback.
 */
package app.desktop.dialog

import android.app.Activity
import android.content.Context
import androidx.fragment.app.FragmentManager
import app.log.Logger
import app.ui.dialog.ProgressDialogFragment
import app.util2.getString
import app.wallpaper.download.DownloadErrorHelper
import app.wallpaper.download.DownloadResultListener
import app.wallpaper.download.WallpaperDownloader
import com.landaren.desktopportal.R
import com.landaren.desktopportal.bean.WallpaperBean
import com.landaren.desktopportal.bean.WallpaperDownloadResult
import com.landaren.sora.download.ErrorCode

internal class WallpaperDownloadController(
    private val context: Context,
    private val defaultWallpaper: WallpaperBean,
    private val callback: () -> Unit,
    private val callbackProcess: (Int) -> Unit,
) : DownloadResultListener {

    companion object {
        fun show2(
            context: Context,
            manager: FragmentManager,
            defaultWallpaper: WallpaperBean,
            callback: () -> Unit,
            callbackProcess: (Int) -> Unit,
        ) {
            Logger.log("show() called with: context = $context, defaultWallpaper = $defaultWallpaper, callback = $callback")
            WallpaperDownloadController(context, defaultWallpaper, callback, callbackProcess).apply {
                startDownload(manager)
            }
        }
    }

    /**
     * Built once at construction; setIndeterminate(false) lets updateProgress drive a real bar
     * rather than a spinner.
     */
    private val loadingDialog = ProgressDialogFragment().apply {
        setIndeterminate(false)
        setMessage(getString(R.string.splash_download_default_res_title))
    }

    private fun dismissLoading() {
        loadingDialog.dismiss()
    }

    fun finishDownload() {
        // With a non-Activity context its state cannot be checked, so dismiss is tried and any
        // exception swallowed. With a finishing or destroyed Activity, dismiss is skipped.
        // callback runs in every case.
        val activity = context as? Activity
        if (null == activity) {
            try {
                dismissLoading()
            } catch (e: Exception) {
            }
        } else if (!activity.isFinishing && !activity.isDestroyed) {
            dismissLoading()
        }
        callback.invoke()
    }

    fun updateProgress(progress: Int) {
        loadingDialog.setProgress(progress, true)
    }

    fun startDownload(manager: FragmentManager) {
        loadingDialog.show(manager, "loading")
        WallpaperDownloader.download(defaultWallpaper, this, false, false)
    }

    fun onDownloadError(code: ErrorCode?, isWifi: Boolean?) {
        DownloadErrorHelper.showDownloadErrorToast(code, context, defaultWallpaper, isWifi)
        // callback is not invoked on error, so the caller gets no completion signal from this
        // path.
        loadingDialog.dismiss()
    }

    override fun onDownloadResult(result: WallpaperDownloadResult) {
        // Progress updates the dialog bar; RealProgress only logs and forwards to callbackProcess,
        // leaving the bar unchanged.
        when (result) {
            is WallpaperDownloadResult.Progress -> {
                updateProgress(result.progress)
            }

            is WallpaperDownloadResult.Success -> {
                finishDownload()
            }

            is WallpaperDownloadResult.Error -> {
                onDownloadError(result.errorCode, result.isWifi)
            }

            is WallpaperDownloadResult.RealProgress -> {
                Logger.log("RealProgress:" + result.progress)
                callbackProcess(result.progress)
            }
        }
    }

}
