/*
 * Startup migration that settles the Lumi color mode once, based on the selected wallpaper. If the
 * mode is already settled, it only logs and continues. Otherwise it stores true only when the
 * selected wallpaper is found in the list and is both in custom mode and a style, and false in
 * every other case. Every path ends in success.
 */
package app.startup.task;

import android.content.Context;

import app.image.glide.WallpaperUtilsKt;
import app.log.Logger;

import com.landaren.desktopportal.bean.WallpaperBean;
import com.landaren.desktopportal.config.ConfigManager;
import com.landaren.desktopportal.config.WallpaperConfig;
import com.landaren.videowallpaper.data.SelectWallpaper;

import org.jetbrains.annotations.NotNull;

/**
 * 迁移用户配置：根据已选壁纸确定 Lumi 颜色模式
 **/
public final class Mp4OrUsmTask extends InitTask {

    @Override
    public void doAction(@NotNull Context context) {
        WallpaperConfig wallpaperConfig = ConfigManager.INSTANCE.getWallpaperConfig(context);
        // This early return makes the migration run once: each branch below calls setLumiColorMode
        // before continuing.
        if (wallpaperConfig.isLumiColorModeSettle()) {
            Logger.INSTANCE.debug("doAction() called, already settle, colorMode = " + wallpaperConfig.isLumiColorModeCustom());
            success();
            return;
        }
        final SelectWallpaper select = wallpaperConfig.readSelectWallpaper();
        if (select != null) {
            final WallpaperBean wallpaper = wallpaperConfig.getWallpaperFromList(select.getId());
            // A selected id with no matching list entry yields false, the same as having no
            // selection.
            boolean colorMode = wallpaper != null && WallpaperUtilsKt.isCustomMode(wallpaper) && WallpaperUtilsKt.isStyle(wallpaper);
            wallpaperConfig.setLumiColorMode(colorMode);
            Logger.INSTANCE.debug("doAction() called, set colorMode = " + colorMode);
            success();
        } else {
            // With no selection the mode is still written as false, so the next launch takes the
            // settled branch.
            wallpaperConfig.setLumiColorMode(false);
            success();
            Logger.INSTANCE.debug("doAction() called, not select, colorMode = false");
        }
    }

    @NotNull
    @Override
    public String getTaskName() {
        return "Mp4OrUsmTask";
    }
}
