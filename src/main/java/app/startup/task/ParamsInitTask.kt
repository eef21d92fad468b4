/*
 * Performs synchronous startup setup and then completes right away. It resets the notify-prompt
 * suppression, sets up the tagged logger, and configures the downloader. It also applies the
 * exclude-from-recents preference. The downloader setup adds an interceptor that checks each
 * finished file against its expected MD5.
 */
package app.startup.task

import android.content.Context
import app.log.Logger
import app.util2.removeFromRecent
import app.util2.SpEditor
import app.util2.SpHelper
import app.util2.SpHelper.SpTable
import app.util2.TaggedLogger
import app.util2.Md5ExtensionsKt.getFileMd5
import com.landaren.desktopportal.config.CommConstants
import com.landaren.desktopportal.ui.setting.SettingActivity
import com.landaren.sora.download.ErrorCode
import com.landaren.sora.download.config.DownloadConfig
import com.landaren.sora.download.core.DownloadInfo
import com.landaren.sora.download.core.DownloadInterceptor
import java.io.File

class ParamsInitTask : InitTask() {

    private fun setExcludeFromRecent(context: Context) {
        context.removeFromRecent(SpEditor.getBoolean(SpHelper.getPreferences(SpTable.SP_TABLE_DEFAULT), "is_exclude_from_recent"))
    }

    private fun configDownloader() {
        // At most five downloads run at once. Every download passes through Md5VerifyInterceptor.
        DownloadConfig.newBuilder()
            .setMaxRunningTaskNum(5)
            .addDownloadInterceptor(Md5VerifyInterceptor())
            .build()
    }


    private fun initAppSettings() {
        SettingActivity.setNotifyPromptSuppressed(false)
        // The first argument is true only when CURRENT_APP_ENV is 0. The second argument is the
        // storage root path given to the logger.
        TaggedLogger.configure(
            CommConstants.CURRENT_APP_ENV == 0,
            "/sdcard/"
        )
    }

    override fun doAction(context: Context) {
        initAppSettings()
        configDownloader()
        setExcludeFromRecent(context)
        success()
    }

    override fun getTaskName(): String {
        return "ParamsInitTask"
    }

    class Md5VerifyInterceptor : DownloadInterceptor {
        /**
         * Lets the chain run first, then post-processes only results in CHECKING status. Other
         * results, including null, are returned unchanged.
         */
        override fun intercept(chain: DownloadInterceptor.DownloadChain): DownloadInfo? {
            var downloadInfo = chain.proceed(chain.request())
            if (downloadInfo?.status == DownloadInfo.Status.CHECKING) {
                val file = File(downloadInfo.filePath)
                val fileMd5: String = getFileMd5(file)
                val targetMd5 = downloadInfo.md5
                // An empty expected MD5 skips the comparison and the download is marked finished.
                // A mismatch sets ERROR_MD5_NOT_MATCH and deletes the file.
                if (targetMd5.isNotEmpty() && targetMd5 != fileMd5) {
                    Logger.error("$targetMd5 $fileMd5")
                    downloadInfo.errorCode = ErrorCode.ERROR_MD5_NOT_MATCH
                    file.delete()
                } else {
                    downloadInfo.downloadDetailsInfo.setIsFinished(true)
                    downloadInfo.downloadDetailsInfo.status = DownloadInfo.Status.FINISHED
                }
            }
            return downloadInfo
        }
    }
}
