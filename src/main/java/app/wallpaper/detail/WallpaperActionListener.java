/*
 * Callback contract for a wallpaper action, passing the wallpaper with the download button state
 * before and after the action.
 */
package app.wallpaper.detail;

import com.landaren.desktopportal.bean.WallpaperBean;

import app.wallpaper.download.DownloadButtonState;

import org.jetbrains.annotations.NotNull;

public interface WallpaperActionListener {

    void onWallpaperAction(@NotNull WallpaperBean wallpaperBean, @NotNull DownloadButtonState prevState, @NotNull DownloadButtonState newState);
}
