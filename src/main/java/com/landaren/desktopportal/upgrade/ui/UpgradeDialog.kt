/*
 * Shows an app-upgrade prompt on a CommonDialog2 and, when the positive button is pressed,
 * downloads, checks and installs the update package. The constructor values are copied into
 * private fields in init, which also sets up the title, size line, message and buttons according
 * to the update type. On a Google Play build the positive button hands off to the store. Otherwise
 * it installs an already cached apk whose MD5 matches, or downloads a ".tmp" file through the
 * stats reporter, whose DownloadListener2 callbacks swap the buttons for a progress bar, verify
 * the MD5, rename the file and install it. The progress field is shared by onProgress, onError and
 * refreshButtons, and show() hooks refreshButtons to the current activity's ON_RESUME.
 */
package com.landaren.desktopportal.upgrade.ui

import android.app.Activity
import app.util2.getApplication
import android.content.Context
import android.content.DialogInterface
import android.view.Gravity
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.landaren.desktopportal.R
import com.landaren.desktopportal.app.DpApplication
import com.landaren.desktopportal.bean.VideoVolumeType
import com.landaren.desktopportal.bean.WallpaperBean
import com.landaren.desktopportal.ui.group.download.WallpaperDownloadService
import app.download2.DownloadListener2
import app.image.glide.transferToGooglePlay
import app.log.Logger
import app.track.upload.ActionDispatcher
import app.track.upload.ActionType
import app.upgrade.UpgradeManager
import app.util2.AppChannel
import app.util2.deleteFile
import app.util2.getExternalCachePath
import app.util2.getString
import app.util2.renameFile
import app.util2.setVisibleOrGone
import app.util2.showToast
import app.util2.BuildType
import app.ui.dialog.CommonDialog2
import app.ui.dialog.DialogStyle
import java.io.File

class UpgradeDialog(
    val context: Context,
    val dialogContent: String,
    val packageUrl: String,
    val packageSize: Int,
    val updateType: Int,
    val strategyId: Int,
    val packageVersion: String,
    val md5: String
) {
    private val dialog: CommonDialog2 = CommonDialog2(context)
    /**
     * Highest progress shown so far. onProgress ignores values that are not above it, onError
     * resets it to 0, and refreshButtons acts only when it equals 100.
     */
    private var progress = 0
    private var message = ""
    private var downloadUrl: String? = null
    private var size = 0
    /**
     * Update type 2 selects the single-button, non-cancelable layout in init, onError and
     * refreshButtons.
     */
    private var type = 0
    private var strategy = 0
    private var version = ""
    private var expectedMd5 = ""
    /**
     * Key carried by the placeholder WallpaperBean that is handed to WallpaperDownloadService.
     */
    private val beanKey = "key_upgrade_bean"

    /**
     * Removes a trailing ".tmp" so the finished download gets its final name, e.g.
     * "cache/app.apk.tmp" becomes "cache/app.apk". The length check leaves a path that is exactly
     * ".tmp" unchanged, and blank paths are returned as they are.
     */
    private fun stripTmpSuffix(path: String): String {
        if (path.isBlank()) return path
        return if (path.endsWith(".tmp") && path.length > 4) {
            path.substring(0, path.length - 4)
        } else {
            path
        }
    }

    /**
     * Takes the last "/" segment, cuts it at the first ".apk" and appends ".apk" again, e.g.
     * "dl/app.apk?v=3" gives "app.apk". A segment without ".apk", such as "dl/pkg", gives
     * "pkg.apk". A path with no "/" gives "".
     */
    private fun apkFileName(path: String): String {
        if (path.isBlank()) return ""
        val parts = path.split("/")
        return if (parts.size > 1) {
            parts.last().split(".apk")[0] + ".apk"
        } else {
            ""
        }
    }

    private fun createUpgradeBean(): WallpaperBean {
        // Only beanKey, the empty lists, false, the silent volume type and 0 are set; every other
        // argument is null or empty. The bean exists only to carry the upgrade notification
        // through WallpaperDownloadService.
        return WallpaperBean(
            beanKey,
            emptyList(),
            false,
            "",
            null,
            null,
            null,
            null,
            VideoVolumeType.VideoTypeSilent,
            emptyList(),
            null,
            null,
            null,
            null,
            null,
            0,
            null,
            null,
            null,
            null
        )
    }

    private val positiveListener: DialogInterface.OnClickListener =
        DialogInterface.OnClickListener { di, _ ->
            if (AppChannel.getBuildTypeByAppChannel(context) == BuildType.BUILD_OVERSEA_GOOGLE_PLAY) {
                context.transferToGooglePlay()
            } else {
                Logger.log("download mPackageUrl:$downloadUrl")

                // With no URL there is nothing to fetch, so the dialog just closes.
                if (downloadUrl.isNullOrBlank()) {
                    di.dismiss()
                    return@OnClickListener
                }
                // When the reporter reports ready, a tip is shown and no new download is started.
                if (UpgradeManager.isReporterReady()) {
                    showToast(R.string.upgrade_dialog_tips2)
                    return@OnClickListener
                }

                val fileName = apkFileName(downloadUrl!!)
                Logger.log("download fileName:$fileName")

                // The cache is checked under the final apk name, while the download below is
                // requested under that name plus ".tmp". onComplete strips the suffix before
                // installing.
                val apkFile = File(getExternalCachePath() + "/soda_download/" + fileName)
                // 存在且校验通过就直接安装，否则删除后重新下载
                if (apkFile.exists()) {
                    // A blank expectedMd5 means an existing file is never reused; it is deleted
                    // and downloaded again.
                    if (expectedMd5.isNotBlank() && UpgradeManager.checkFileMd5(
                            apkFile.absolutePath,
                            expectedMd5
                        )
                    ) {
                        UpgradeManager.installApk(context, apkFile.absolutePath)
                        return@OnClickListener
                    }
                    deleteFile(apkFile)
                }

                UpgradeManager.getStatsReporter().downloadFile(
                    downloadUrl!!,
                    "$fileName.tmp",
                    false,
                    object : DownloadListener2 {

                        // Hides both button rows, shows the progress area and registers the
                        // network callback. That callback is unregistered only on the successful
                        // onComplete path.
                        override fun onStart() {
                            Logger.log("download onStartDownload")
                            UpgradeManager.registerNetworkCallback()
                            dialog.getNegativeLayout().setVisibleOrGone(false)
                            dialog.getPositiveLayout().setVisibleOrGone(false)
                            dialog.getProgressLayout().setVisibleOrGone(true)
                            val upgradeBean = createUpgradeBean()
                            WallpaperDownloadService.upgradeWallpaper(
                                upgradeBean,
                                getString(R.string.notification_upgrade_downloading)
                            )
                            // Starts the bar at 1 so it is visibly moving before the first
                            // progress report arrives.
                            dialog.getProgressIndicator().setProgress(1, true)
                        }

                        override fun onProgress(progress: Int) {
                            Logger.log("download progress : $progress")
                            // Only increasing values are applied, so repeated or lower reports
                            // never move the bar back.
                            if (progress > this@UpgradeDialog.progress) {
                                dialog.getProgressIndicator().setProgress(progress, true)
                                dialog.getProgressText().text = String.format(
                                    getString(R.string.download_btn_str_in_progress),
                                    progress.toString()
                                )
                                this@UpgradeDialog.progress = progress
                                UpgradeManager.notifyProgress(progress)
                            }
                        }

                        override fun onComplete(url: String, path: String) {

                            Logger.log("download onFinishDownload : $path")
                            // A blank expectedMd5 skips verification. A mismatch deletes the file,
                            // reports UPDATE_PROGRAM_ERROR and stops before any rename or install.
                            if (expectedMd5.isNotBlank() && !UpgradeManager.checkFileMd5(
                                    path,
                                    expectedMd5
                                )
                            ) {
                                deleteFile(File(path))
                                Logger.log("download 更新包校验失败，请重新下载")
                                (context as? Activity)?.runOnUiThread(ShowTipRunnable)
                                ActionDispatcher.report(ActionType.UPDATE_PROGRAM_ERROR, getApplication())
                                return
                            }
                            // Renames the ".tmp" file first, so the installer receives the final
                            // ".apk" path.
                            val targetPath = stripTmpSuffix(path)
                            Logger.log("download rename oldpath:$path newPath:$targetPath")
                            renameFile(path, targetPath)
                            UpgradeManager.installApk(context, targetPath)
                            UpgradeManager.reportStrategyData(
                                context,
                                UpgradeManager.getStrategyStepDownload(),
                                strategy
                            )
                            UpgradeManager.unregisterNetworkCallback()
                        }

                        override fun onError(url: String, errorInfo: String) {
                            Logger.log("download onFail : $errorInfo")
                            ActionDispatcher.report(ActionType.UPDATE_PROGRAM_ERROR, getApplication())
                            // Posted to the progress view so the UI changes run on its thread.
                            // Resetting progress to 0 keeps refreshButtons from acting after a
                            // failed download.
                            dialog.getProgressLayout().post {
                                this@UpgradeDialog.progress = 0
                                dialog.getProgressLayout().setVisibleOrGone(false)
                                dialog.withButtonStyle(if (type == 2) DialogStyle.singleButtonStyle() else DialogStyle.doubleButtonStyle())
                            }
                        }
                    }
                )
                // Shown as soon as the request is issued, which can be before onStart runs.
                showToast(R.string.upgrade_dialog_tips4)
            }
        }

    private val negativeListener = DismissListener

    /**
     * Copies the constructor values into the mutable fields that the listeners and refreshButtons
     * read.
     */
    init {
        message = dialogContent
        downloadUrl = packageUrl
        size = packageSize
        type = updateType
        strategy = strategyId
        version = packageVersion
        expectedMd5 = md5

        // The dialog starts non-cancelable; only non-type-2 updates turn cancel back on below.
        dialog.setCancelable(false)
        dialog.setCanceledOnTouchOutside(false)
        dialog.withCoverImage(ContextCompat.getDrawable(context, R.drawable.img_common_dialog_header_lumi_look))
        dialog.withTitleGravity(Gravity.START)
        dialog.withTitle(getString(R.string.app_upgrade_tilte))
        val tip = getString(R.string.app_upgrade_version) + " V" + version
        dialog.withTitleTips(tip)
        // Integer division truncates the size, e.g. 15,000,000 bytes / 1024 / 1024 gives 14 MB.
        // Anything under 1 MiB shows 0.
        val tip2 = getString(R.string.upgrade_dialog_tips1) + " " + size / 1024 / 1024 + " MB"
        dialog.withMessageTips(tip2)
        dialog.withMessage(message)
        // Update type 2 offers no cancel button and the dialog cannot be dismissed
        if (type == 2) {
            dialog.withButtonStyle(DialogStyle.singleButtonStyle())
            dialog.withPositiveButton(
                getString(R.string.app_upgrade_ok),
                positiveListener
            )
        } else {
            dialog.withButtonStyle(DialogStyle.doubleButtonStyle())
            dialog.withPositiveButton(
                getString(R.string.app_upgrade_ok),
                positiveListener
            )
            dialog.withNegativeButton(
                getString(R.string.app_upgrade_cancel),
                negativeListener
            )
            dialog.setCancelable(true)
        }
    }

    object ShowTipRunnable : Runnable {
        override fun run() {
            showToast(R.string.upgrade_dialog_tips3)
        }
    }

    object DismissListener : DialogInterface.OnClickListener {
        override fun onClick(di: DialogInterface, which: Int) {
            di.dismiss()
        }
    }

    fun setOnDismissListener(listener: DialogInterface.OnDismissListener) {
        dialog.setOnDismissListener(listener)
    }

    fun show() {
        // After showing the dialog, an ON_RESUME observer is added to the current activity, but
        // only if it is an AppCompatActivity. That activity may differ from context, and each call
        // to show() adds another observer.
        dialog.show()
        (DpApplication.instance?.currentActivity as? AppCompatActivity)?.lifecycle?.addObserver(
            object : LifecycleObserver {
                @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
                fun onResume() {
                    refreshButtons()
                }
            }
        )
    }

    // Brings the buttons back once the download has completed
    fun refreshButtons() {
        // progress reaches 100 only through onProgress, so the buttons come back only after a
        // fully reported download. The cancel setting and button style are reapplied according to
        // type.
        if (progress == 100) {
            dialog.getNegativeLayout().setVisibleOrGone(true)
            dialog.getPositiveLayout().setVisibleOrGone(true)
            dialog.getProgressLayout().setVisibleOrGone(false)
            if (type == 2) {
                dialog.setCancelable(false)
                dialog.withButtonStyle(DialogStyle.singleButtonStyle())
            } else {
                dialog.setCancelable(true)
                dialog.withButtonStyle(DialogStyle.doubleButtonStyle())
            }
        }
    }
}
