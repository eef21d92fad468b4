/*
 * Single-method callback that receives download results, such as progress, success or error.
 */
package app.wallpaper.download;

import com.landaren.desktopportal.bean.WallpaperDownloadResult;

import org.jetbrains.annotations.NotNull;

/**
 * 下载结果事件状态监听
 */

public interface DownloadResultListener {

    void onDownloadResult(@NotNull WallpaperDownloadResult downloadResult);

}
