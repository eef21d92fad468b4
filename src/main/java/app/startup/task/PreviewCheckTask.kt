/*
 * Makes sure the preview video of the wallpaper currently in use is stored locally before this
 * startup step completes. doAction looks up the current wallpaper through getCurrentUsed and the
 * wallpaper config, then downloadPreview skips the work if there is no preview URL or the local
 * file already exists. Otherwise it observes the PreviewDownloadManager result for the preview id
 * and requests the download. No path here calls failure(): a missing wallpaper, blank URL,
 * existing file, download success or error, and a rejected request all call success().
 */
package app.startup.task

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import app.image.glide.getCurrentUsed
import app.image.glide.getLooperVideoBean
import app.image.glide.getRawId
import app.log.Logger
import com.landaren.desktopportal.bean.WallpaperDownloadResult
import com.landaren.desktopportal.bean.WallpaperLooperBean
import com.landaren.desktopportal.config.ConfigManager
import com.landaren.desktopportal.main.looperip.PreviewDownloadManager
import java.io.File

class PreviewCheckTask : InitTask() {

    /**
     * Both the result lookup and the download request below go through this object, keyed by the
     * same preview id.
     */
    val previewManager = PreviewDownloadManager

    override fun doAction(context: Context) {
        // Read once, outside the callback, so the lambda only has to map the raw id to a list
        // entry.
        val config = ConfigManager.getWallpaperConfig(context.applicationContext)
        context.getCurrentUsed {
            Logger.d("doAction() called,getCurrentUsed with $it")
            // A null second value, a null raw id or an id missing from the config list all leave
            // current null.
            val current = it.second?.getRawId()?.let { it1 -> config.getWallpaperFromList(it1) }
            if (current == null) {
                Logger.d("doAction() called,wallpaper is null! direct success")
                success()
            } else {
                // The looper bean carries the URL, local path, id and sign that downloadPreview
                // needs.
                downloadPreview(context,current.getLooperVideoBean(context))
            }
        }
    }


    private fun downloadPreview(context: Context, preview: WallpaperLooperBean) {
        Logger.d("downloadPreview() called with: context = $context, preview = $preview")
        //任何时候预览失败都不应该影像壁纸，所以都使用宽松校验
        //壁纸不完整的情况下不应该下载资源，直接跳过就好了
        if (preview.previewingVideoUrl.isNullOrBlank()) {
            Logger.d("downloadPreview() called with: context = $context, preview = $preview,preview.previewingVideoUrl.isNullOrBlank")
            success()
            return
        }
        //本地文件已存在的话，认为是下载过了
        if (File(preview.localPath).exists()) {
            Logger.d("downloadPreview() called with: context = $context, preview = $preview,File(preview.localPath).exists")
            success()
            return
        }
        // The observer is attached before requestDownload is called and is bound to the context's
        // lifecycle, so LiveData stops delivering to it once that owner is destroyed.
        if (context is LifecycleOwner) {
            val resultLiveData = previewManager.getOrCreateResult(preview.id)
            // Progress updates are ignored; Success and Error both finish the step, so a failed
            // preview never blocks startup.
            resultLiveData.observe(context, {
                Logger.i("downloadPreview: result = $it,preview = $preview")
                when (it) {
                    is WallpaperDownloadResult.Progress -> {
                        //do nothing
                    }
                    is WallpaperDownloadResult.Success -> {
                        success()
                    }
                    is WallpaperDownloadResult.Error -> {
                        //就算预览息频下载失败，也能直接成功
                        success()
                    }
                    else -> {}
                }
            })
        } else {
            // With no observer, only a false return from requestDownload below reaches success().
            Logger.w("downloadPreview: context is not LifecycleOwner")
        }
        // A false return is handled like a finished download and calls success() straight away.
        val result = previewManager.requestDownload(
            preview.id,
            preview.remoteUrl, preview.localPath, preview.sign
        )
        if (!result) {
            //如果下载失败就直接成功
            success()
        }
    }

    override fun getTaskName(): String {
        return "PreviewCheckTask"
    }


}
