/*
 * Switches the selected style wallpaper between custom and non-custom colour mode when the
 * configured mode differs from the mode the wallpaper is in. doTask finds the selected wallpaper,
 * picks and saves a target colour, and resolves the wallpaper variant to use. If that variant's
 * video is already downloaded the task finishes at once. Otherwise it records the variant in
 * currentWallpaper, observes its download result and starts the download, and downloadObserver
 * finishes the task on success.
 */
package app.task

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import app.image.glide.getRawId
import app.image.glide.isCustomMode
import app.image.glide.isStyle
import app.image.glide.isVideoDownloadSuccess
import app.log.Logger
import app.task2.Task
import app.wallpaper.download.WallpaperDownloadManager2
import app.wallpaper.download.WallpaperDownloader
import app.wallpaper.preview.settings.WallpaperSettingViewModel
import com.landaren.desktopportal.bean.WallpaperBackgroundColorsBean
import com.landaren.desktopportal.bean.WallpaperBean
import com.landaren.desktopportal.bean.WallpaperDownloadResult
import com.landaren.desktopportal.config.WallpaperConfig

class LumiColorModeTask(
    private val configManager: WallpaperConfig,
    private val colorModeViewModel: WallpaperSettingViewModel
) : Task<WallpaperBean> () {

    private val downloadObserver = object : Observer<WallpaperDownloadResult> {
        override fun onChanged(result: WallpaperDownloadResult?) {
            if (result is WallpaperDownloadResult.Success) {
                Logger.info("downloadListener: called with $result")
                // doTask sets currentWallpaper before it registers this observer, so looking up
                // the result id in the list is only a fallback.
                val bean = currentWallpaper?: configManager.getWallpaperFromList(result.wallpaperId)

                bean?.run {
                    finish(this)
                }
            }
        }
    }

    private var currentWallpaper: WallpaperBean? = null

    override fun doTask() {
        context?.let { ctx ->
            val nextIsCustomMode = configManager.isLumiColorModeCustom()
            Logger.debug("resolveLumiColorMode() called, nextIsCustomMode = $nextIsCustomMode")

            configManager.readSelectWallpaper()?.apply {
                // Falls back to the copy stored on disk when the wallpaper is no longer in the
                // list.
                val selectedBean = configManager.getWallpaperFromList(this.id)?: configManager.readWallpaperFromDir(this.id)

                selectedBean?.run {
                    var selectedColor = configManager.getLastColor(this)
                    if(!isStyle()) {
                        Logger.debug("resolveLumiColorMode() called with: not lumi wallpaper, no switch")
                        // These returns leave doTask itself, because run and apply are inline, so
                        // the task does not finish when no switch is needed.
                        return
                    }
                    if (isCustomMode() == nextIsCustomMode) {
                        Logger.debug("resolveLumiColorMode() called with: same custom mode, no switch")
                        return
                    }
                    var targetColor: WallpaperBackgroundColorsBean? = selectedColor
                    // When leaving custom mode, prefer the same colour key if it has an mp4 video
                    // and is not custom, then the default colour, then any colour with an mp4
                    // video; the result is null if there are no background colours or none match.
                    // In custom mode the last colour is kept.
                    if(!nextIsCustomMode) {
                        targetColor = this.backgroundColor?.run {
                            this.find {
                                it.key == selectedColor?.key && it.has_mp4_video && !it.is_custom
                            }?: this.find {
                                it.is_default
                            }?: this.find {
                                it.has_mp4_video
                            }
                        }
                    }

                    // Custom mode looks up the raw id, and the other mode looks up rawId_colorKey:
                    // raw id 12 with key red gives "12_red", and a null colour gives "12_null".
                    val downloadBean = if(nextIsCustomMode) {
                        configManager.getWallpaperFromList(this.getRawId())
                    } else {
                        configManager.getWallpaperFromList("${this.getRawId()}_${targetColor?.key}")
                    }

                    Logger.info("resolveLumiColorMode: download bean is ${downloadBean?.id},color is ${targetColor?.key}")

                    if(targetColor != null) {
                        configManager.saveColorSelect(this, targetColor)

                    }
                    // If no variant is found, the task never finishes, although the colour was
                    // already saved.
                    if (downloadBean != null) {
                        currentWallpaper = downloadBean
                        if(downloadBean.isVideoDownloadSuccess()) {
                            finish(downloadBean)
                        } else {
                            val data = WallpaperDownloadManager2.observeDownloadResult3(downloadBean)
                            // The context must be a LifecycleOwner, or the cast throws.
                            data.observe(ctx as LifecycleOwner, downloadObserver)

                            // The observer is registered before the download starts, so a result
                            // delivered right away is still seen.
                            WallpaperDownloader.download(downloadBean)
                        }
                    }

                }
            }
        }
    }

}
