/*
 * Reacts to a finished wallpaper download by switching to it when it matches the current
 * selection. It resolves the downloaded bean from the config list and the selected bean from disk.
 * It then requires a last background color for the selection, style wallpapers on both sides, a
 * matching custom-color mode and equal raw ids. When all of these hold, it selects the downloaded
 * wallpaper and finishes with its bean. The other paths after the context check only log and
 * finish nothing.
 */
package app.task;

import android.content.Context;

import app.image.glide.WallpaperUtilsKt;
import app.log.Logger;
import app.task2.Task;

import com.landaren.desktopportal.bean.WallpaperBackgroundColorsBean;
import com.landaren.desktopportal.bean.WallpaperBean;
import com.landaren.desktopportal.config.WallpaperConfig;
import com.landaren.videowallpaper.data.SelectWallpaper;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;
import org.jetbrains.annotations.NotNull;

public final class WallpaperDownloadTask extends Task<WallpaperBean> {

    public final WallpaperConfig configManager;
    public final String downloadId;

    public WallpaperDownloadTask(@NotNull WallpaperConfig configManager, @NotNull String downloadId) {
        Intrinsics.checkNotNullParameter(configManager, "configManager");
        Intrinsics.checkNotNullParameter(downloadId, "downloadId");
        this.configManager = configManager;
        this.downloadId = downloadId;
    }

    @Override
    public void doTask() {
        Context context = getContext();
        if (context == null) {
            return;
        }
        WallpaperBean download = this.configManager.getWallpaperFromList(this.downloadId);
        SelectWallpaper selectWallpaper = this.configManager.readSelectWallpaper();
        WallpaperBean selectWallpaperBean = selectWallpaper != null ? this.configManager.readWallpaperFromDir(selectWallpaper.getId()) : null;
        WallpaperBackgroundColorsBean backgroundColor = selectWallpaperBean != null ? this.configManager.getLastColor(selectWallpaperBean) : null;
        // Without a selection there is no bean and so no color, so this also covers the case where
        // nothing is selected.
        if (backgroundColor == null) {
            Logger.INSTANCE.warn("downloadListener: backcolor is null at " + (selectWallpaperBean != null ? selectWallpaperBean.getId() : null));
            return;
        }
        // A null download skips this branch and, if the selection is a style one, reaches the mode
        // check, where it ends in the not-same-mode log.
        if (download != null && !WallpaperUtilsKt.isStyle(download)) {
            Logger.INSTANCE.info("downloadListener: download not style " + this.downloadId);
        } else if (selectWallpaperBean != null && !WallpaperUtilsKt.isStyle(selectWallpaperBean)) {
            Logger.INSTANCE.info("downloadListener: select not style " + selectWallpaperBean.getId());
        } else {
            boolean isCustomMode = this.configManager.isLumiColorModeCustom();
            if (download != null && isCustomMode == WallpaperUtilsKt.isCustomMode(download)) {
                // The mode matches but the raw id differs, so this download is not the wallpaper
                // the selection wants and is ignored.
                if (!Intrinsics.areEqual(WallpaperUtilsKt.getRawId(download), selectWallpaperBean != null ? WallpaperUtilsKt.getRawId(selectWallpaperBean) : null)) {
                    Logger.INSTANCE.debug("downloadListener() called with: result " + this.downloadId + ", wanted " + (selectWallpaperBean != null ? WallpaperUtilsKt.getRawId(selectWallpaperBean) : null));
                    return;
                } else {
                    String key = backgroundColor.getKey();
                    // XOR with true negates contains, so the flag is true when there is no key or
                    // the id lacks it; for example, id "w1_blue" with key "blue" gives false.
                    boolean notContainsColor = key == null || (StringsKt.contains((CharSequence) this.downloadId, (CharSequence) key, false) ^ true);
                    boolean notCustomMode = !WallpaperUtilsKt.isCustomMode(download);
                    // These two flags only decide whether a debug line is written; the switch
                    // below happens either way.
                    if (notCustomMode && notContainsColor) {
                        Logger.INSTANCE.debug("downloadListener() called with: " + this.downloadId + " not custom mode && containsColor == false");
                    }
                    Logger.INSTANCE.info("downloadListener: color mode switch to " + this.downloadId);
                    WallpaperUtilsKt.selectThisWallpaper(download, context, true, true);
                    finish(download);
                    return;
                }
            }
            // This is reached when the download is null or its custom mode differs from the
            // config's; a null download is logged as null.
            StringBuilder append = new StringBuilder().append("downloadListener: not same custom mode ");
            Object downloadCustomMode = null;
            if (download != null) {
                downloadCustomMode = Boolean.valueOf(WallpaperUtilsKt.isCustomMode(download));
            }
            Logger.INSTANCE.info(append.append(downloadCustomMode).append(", wanted ").append(isCustomMode).append(", download ").append(this.downloadId).toString());
        }
    }
}
