/*
 * Maps download failures to a toast message and to a tracking event. showDownloadErrorToast first
 * reports the error when a wallpaper is given. It then picks a string resource from the error
 * code, the wallpaper's style flag and the wifi flag, shows it, and returns the id so callers can
 * forward it. reportDownloadError turns known codes into specific action types, sends any other
 * non-null code as a generic resource error, and sends nothing for null. buildParams builds the
 * tracking payload shared by all of these reports.
 */
package app.wallpaper.download;

import android.content.Context;

import com.landaren.desktopportal.R;
import com.landaren.desktopportal.bean.WallpaperBean;
import com.landaren.sora.download.ErrorCode;

import app.image.glide.WallpaperUtilsKt;
import app.track.upload.ActionDispatcher;
import app.track.upload.ActionType;
import app.util2.AppUtils;
import app.util2.AppConfig;
import app.video.binding.ContextScope;
import com.landaren.dpcommlib.track.TrackWallpaper;
import com.landaren.videowallpaper.data.PlayType;
import com.landaren.videowallpaper.jsstate.RunMode;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 下载错误码对应处理机制
 * <p>
 * 目前统一Toast 提示
 */
public final class DownloadErrorHelper {


    /**
     * 根据错误码 输出错误信息
     *
     * @param code      Error Code 错误码
     * @param context   上下文
     * @param isWifi    错误码为空时使用，为 null 提示 wifi 切换文案，否则提示网络切换文案
     * @return 根据code来提供对应的string 资源id
     */
    public static final int showDownloadErrorToast(@Nullable ErrorCode code, @NotNull Context context, @Nullable WallpaperBean wallpaperBean, @Nullable Boolean isWifi) {
        Intrinsics.checkNotNullParameter(context, "context");
        // Reporting is skipped without a wallpaper because the tracking payload is built from it,
        // but the toast is still shown.
        if (wallpaperBean != null) {
            DownloadErrorHelper.reportDownloadError(code, context, wallpaperBean);
        }
        // Without a wallpaper the style-specific failure text can never be chosen.
        boolean isStyleType = wallpaperBean != null ? WallpaperUtilsKt.isStyle(wallpaperBean) : false;

        int res;
        // A null code selects one of the switch texts: a null isWifi gives the wifi-switch text,
        // and any value gives the network-switch text. Insufficient space is checked before the
        // style flag, so a style wallpaper that runs out of space still gets the not-enough text.
        if (code == null) {
            if (isWifi == null) {
                res = R.string.download_dialog_wifi_switch_toast;
            } else {
                res = R.string.download_dialog_network_switch_toast;
            }
        } else if (code == ErrorCode.ERROR_USABLE_SPACE_NOT_ENOUGH) {
            res = R.string.download_dialog_error_toast_not_enough;
        } else if (isStyleType) {
            res = R.string.notification_download_res_fail;
        } else {
            res = R.string.download_dialog_error_toast;
        }
        // The returned id is the one the toast showed, which DownloadResultHandler passes on to
        // its error callback.
        AppUtils.showToast(res, false, false);
        return res;
    }

    /**
     * 上报下载错误信息埋点
     *
     * @param errorCode nullable
     * @param context
     * @param wallpaperBean
     */
    public static final void reportDownloadError(@Nullable ErrorCode errorCode, @NotNull Context context, @NotNull WallpaperBean wallpaperBean) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(wallpaperBean, "wallpaperBean");
        ActionType type;
        // Each matched case dispatches exactly once and returns, so it never also reaches the
        // generic report below.
        if (errorCode != null) {
            switch (errorCode) {
                case ERROR_DOWNLOAD_FAILED:
                case ERROR_CREATE_FILE_FAILED:
                    type = ActionType.DOWNLOAD_WRITE_BUFFER_ERROR;
                    ActionDispatcher.dispatch(type, buildParams(context, wallpaperBean));
                    return;
                case ERROR_USABLE_SPACE_NOT_ENOUGH:
                    type = ActionType.DOWNLOAD_EXIST_SIZE_ERROR;
                    ActionDispatcher.dispatch(type, buildParams(context, wallpaperBean));
                    return;
                case ERROR_MD5_NOT_MATCH:
                    type = ActionType.DOWNLOAD_MD5_ERROR;
                    ActionDispatcher.dispatch(type, buildParams(context, wallpaperBean));
                    return;
                case ERROR_UNKNOWN_SERVER_ERROR:
                case ERROR_NETWORK_UNAVAILABLE:
                    type = ActionType.DOWNLOAD_NETWORK_REPLY_ERROR;
                    ActionDispatcher.dispatch(type, buildParams(context, wallpaperBean));
                    return;
                // Codes not listed above leave the switch and fall through to the generic report.
                default:
            }
        }
        // Only non-null codes reach the generic UPDATE_RESOURCE_ERROR; a null code dispatches
        // nothing at all.
        if (errorCode != null) {
            type = ActionType.UPDATE_RESOURCE_ERROR;
            ActionDispatcher.dispatch(type, buildParams(context, wallpaperBean));
        }
    }

    /**
     * The wallpaper's track fields as the download reports send them: role wallpapers go in clothes,
     * others in bgVideo with wpType 1 for video and 0 otherwise.
     */
    private static TrackWallpaper buildParams(@NotNull Context context, @NotNull WallpaperBean wallpaperBean) {
        // Example: a role wallpaper with id w1 yields w1, null, null, w1 after the app id and
        // language. A non-role video wallpaper yields w1, w1, 1, null.
        boolean isRole = WallpaperUtilsKt.getRunMode(wallpaperBean, context) == RunMode.ROLE;
        // getPlayType is consulted only for non-role wallpapers.
        Integer wpType = isRole ? null : Integer.valueOf(WallpaperUtilsKt.getPlayType(wallpaperBean, context) == PlayType.VIDEO ? 1 : 0);
        return new TrackWallpaper(AppConfig.INSTANCE.getAppId(), ContextScope.getTrackLangName(context), wallpaperBean.getId(), isRole ? null : wallpaperBean.getId(), wpType, isRole ? wallpaperBean.getId() : null);
    }
}
