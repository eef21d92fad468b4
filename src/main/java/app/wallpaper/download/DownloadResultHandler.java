/*
 * Download listener that turns each download result into UI feedback, bus events and tracking. A
 * Progress result updates the wallpaper's stored progress and, while the download is not finished,
 * refreshes a notification and reposts the result. Success marks the handler finished, posts the
 * result, runs the success callback and sends a finish-tracking event. Error clears finished,
 * shows the error toast through DownloadErrorHelper, passes the chosen string id to the optional
 * error callback, and posts the result. The finished flag is the only state kept across calls, and
 * each result is flagged as coming from the service before it is posted.
 */
package app.wallpaper.download;

import android.app.Service;

import com.landaren.desktopportal.bean.WallpaperBean;
import com.landaren.desktopportal.bean.WallpaperDownloadResult;
import com.landaren.desktopportal.config.ConfigManager;
import com.landaren.dpcommlib.track.TrackWallpaper;
import com.landaren.sora.download.ErrorCode;
import com.landaren.videowallpaper.data.PlayType;
import com.landaren.videowallpaper.jsstate.RunMode;

import app.video.binding.ContextScope;
import app.image.glide.WallpaperUtilsKt;
import app.log.Logger;
import app.track.upload.ActionDispatcher;
import app.track.upload.ActionType;
import app.util2.AppConfig;
import app.util2.AppUtils;
import app.util2.EventBus;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 壁纸通用下载结果+进度 返回处理机制
 * <p>
 * 进度：更新下载通知，已完成后不再展示通知
 * 成功：发布事件、执行成功回调并上报埋点
 * 失败：提示错误并回调对应的文案资源id
 */


public final class DownloadResultHandler
        implements DownloadResultListener {

    @Nullable
    public final WallpaperBean wallpaper;
    @NotNull
    public final Service service;
    @NotNull
    public final Function0<Unit>               successCallback;
    @Nullable
    public final Function1<Integer, Unit> errorCallback;
    /**
     * Set by a success and cleared by an error. While it is set, progress results no longer show a
     * notification or post events.
     */
    public       boolean                       finished;

    public DownloadResultHandler(@Nullable WallpaperBean wallpaper, @NotNull Service service, @NotNull Function0<Unit> successCallback, @Nullable Function1<? super Integer, Unit> errorCallback) {
        this.wallpaper = wallpaper;
        this.service = service;
        this.successCallback = successCallback;
        // Narrows the wildcard type for storage; the handler only ever invokes it with an Integer.
        this.errorCallback = (Function1<Integer, Unit>) errorCallback;
    }

    @Override
    public void onDownloadResult(@NotNull WallpaperDownloadResult result) {
        Logger.INSTANCE.log("onEvent() called with: result = " + result);
        RunMode runMode;
        if (result instanceof WallpaperDownloadResult.Progress) {
            final int progress = ((WallpaperDownloadResult.Progress) result).getProgress();
            Logger.INSTANCE.d("服务下载进度监听 " + progress);
            // Without a wallpaper, progress is discarded entirely, including the event post.
            final WallpaperBean wallpaper = this.wallpaper;
            if (wallpaper == null) {
                return;
            }
            wallpaper.setLocalDownloadProgress(progress);

            // Example: a progress of 40 before success updates the notification and posts the
            // event. A progress of 100, or any progress after success, is only logged.
            if (!finished) {
                if (progress != 100) {
                    WallpaperNotificationHelper.INSTANCE.showDownloadNotification2(service, this.wallpaper, progress, null);
                    result.setFromService(true);
                    //事件发布
                    EventBus.INSTANCE.post(result);
                    return;
                }
            }
            Logger.INSTANCE.d("onEvent: already finish!, not show notification");
        } else {
            if (!(result instanceof WallpaperDownloadResult.Success)) {
                if (result instanceof WallpaperDownloadResult.Error) {
                    // Clearing the flag lets a later download through this handler show progress
                    // notifications again.
                    finished = false;
                    final ErrorCode code = ((WallpaperDownloadResult.Error) result).getErrorCode();
                    final WallpaperBean wallpaper = this.wallpaper;
                    // With no wallpaper, an error shows no toast, invokes no callback and posts no
                    // event.
                    if (wallpaper == null) {
                        return;
                    }

                    // The callback receives the same string id that the toast displayed.
                    int resId = DownloadErrorHelper.showDownloadErrorToast(code, service, wallpaper, ((WallpaperDownloadResult.Error) result).isWifi());
                    if (errorCallback != null) {
                        errorCallback.invoke(resId);
                    }
                    result.setFromService(true);
                    //事件发布
                    EventBus.INSTANCE.post(result);
                }
            } else {
                finished = true;
                // Without a wallpaper nothing is posted, called back or tracked, although finished
                // was already set.
                if (this.wallpaper != null) {
                    result.setFromService(true);
                    //事件发布
                    EventBus.INSTANCE.post(result);

                    // The success callback runs after the event is posted and before tracking is
                    // sent.
                    successCallback.invoke();

                    String wallpaperId = result.getWallpaperId();
                    // Tracking reads the wallpaper again from the config list by the result's id,
                    // not from this.wallpaper. If the id is not in the list, bean is null.
                    WallpaperBean bean = ConfigManager.INSTANCE.getWallpaperConfig(AppUtils.getApplication()).getWallpaperFromList(wallpaperId);
                    runMode = bean != null ? WallpaperUtilsKt.getRunMode(bean, AppUtils.getApplication()) : null;
                    PlayType playType = bean != null ? WallpaperUtilsKt.getPlayType(bean, AppUtils.getApplication()) : null;
                    String id;
                    // A role wallpaper reports its id in the last argument and a non-role one in
                    // the fourth, leaving the other null. Example: a found non-role video
                    // wallpaper w1 gives w1, w1, 1, null after the app id and language.
                    if (runMode != RunMode.ROLE || bean == null) {
                        id = null;
                    } else {
                        id = bean.getId();
                    }
                    String wallId = null;
                    if (runMode != RunMode.ROLE && bean != null) {
                        wallId = bean.getId();
                    }
                    // 非角色模式时上报是否为视频壁纸：1 视频，0 非视频
                    Integer isVideo = runMode != RunMode.ROLE ? Integer.valueOf(playType == PlayType.VIDEO ? 1 : 0) : null;
                    ActionType type = ActionType.DOWNLOAD_FINISH_RES;

                    String appId = AppConfig.INSTANCE.getAppId();
                    ActionDispatcher.dispatch(type, new TrackWallpaper(appId, ContextScope.getTrackLangName(service), result.getWallpaperId(), wallId, isVideo, id));
                }
            }
        }
    }

}
