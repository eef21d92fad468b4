/*
 * Observes one script's download result and releases its share of ScriptCheckTask's latch when
 * that download ends.
 */
package app.startup.task

import android.content.Context
import androidx.lifecycle.Observer
import app.log.Logger
import com.landaren.desktopportal.bean.WallpaperDownloadResult
import com.landaren.desktopportal.bean.WallpaperScript
import java.util.concurrent.CountDownLatch

internal class ScriptDownloadCallback<T>(
    private val script: WallpaperScript,
    private val context: Context,
    private val latch: CountDownLatch
) :
    Observer<WallpaperDownloadResult?> {
    override fun onChanged(wallpaperDownloadResult: WallpaperDownloadResult?) {
        Logger.i("downloadScript: result = $wallpaperDownloadResult,script = $script")
        // Success and Error each call countDown once, so a failed script still lets the waiting
        // worker finish; Progress and null results leave the count as it is.
        when (wallpaperDownloadResult) {
            is WallpaperDownloadResult.Progress -> {
                //do nothing
            }
            is WallpaperDownloadResult.Success -> {
                latch.countDown()
            }
            is WallpaperDownloadResult.Error -> {
                //统一成功
                latch.countDown()
            }
            else -> {}
        }
    }
}
