/*
 * Supplies static helpers for a selected wallpaper and its playback data. They resolve the
 * wallpaper's folder under the app files directory and parse an id out of a cached resource path.
 * They also pick a PlayType from the path suffix, copy the selection into tracking data, and
 * decide whether a game-mode wallpaper cycles. No state is shared between calls.
 */
package app.video.binding;

import android.content.Context;

import app.wallpaper.SelectWallpaperStore;

import com.landaren.dpcommlib.track.DpTrackBodyInfo;
import com.landaren.videowallpaper.PlayBackgroundColor;
import com.landaren.videowallpaper.beans.CycleMode;
import com.landaren.videowallpaper.beans.PlayData;
import com.landaren.videowallpaper.data.OtherConfig;
import com.landaren.videowallpaper.data.PlayType;
import com.landaren.videowallpaper.data.SelectWallpaper;
import com.landaren.videowallpaper.jsstate.RunMode;

import kotlin.text.StringsKt;
import kotlin.text.StringsKt;

import java.io.File;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class WallpaperKt {
    /**
     * 获取当前壁纸保存在本地的工作目录
     * @param selectWallpaper 可选壁纸
     * @param context context
     * @return 返回当前的壁纸目录
     */
    @NotNull
    public static final File resolveWallpaperDir(
            @NotNull SelectWallpaper selectWallpaper,
            @NotNull Context context
    ) {
        // For id "abc" the result is <filesDir>/abc.
        return new File(context.getFilesDir(), selectWallpaper.getId());
    }

    /**
     * 从PlayData中动态壁纸资源的缓存绝对路径里，截取 /Sp1440/ 之后的第一段路径
     *
     * @param playData 播放参数
     * @return 壁纸ID，无法解析时返回空字符串
     */
    @NotNull
    public static final String extractWallpaperId(@Nullable PlayData playData) {
        // Stays empty for null playData, an empty path or a path that does not parse.
        String wallpaperId = "";
        try {
            String localAbsPathData = playData != null ? playData.getLocalAbsPathData() : null;
            if (localAbsPathData != null && localAbsPathData.length() != 0) {
                String path = playData != null ? playData.getLocalAbsPathData() : null;
                // For "/d/Sp1440/w42/a.mp4", splitting on "/Sp1440/" gives ["/d", "w42/a.mp4"],
                // and splitting element 1 on "/" gives "w42". A path without the marker yields a
                // one-element list, and get(1) throws, which the catch turns into "".
                wallpaperId = (String) StringsKt.split((CharSequence) StringsKt.split(path, new String[]{"/Sp1440/"}, false, 0).get(1),
                        new String[]{"/"}, false, 0).get(0);
            }
        } catch (Exception e) {
            // 路径格式不符时返回空字符串
        }
        return wallpaperId;
    }

    // 根据本地缓存路径判断播放类型
    @NotNull
    public static final PlayType resolvePlayType(@NotNull PlayData playData) {
        String localAbsPathData = playData.getLocalAbsPathData();
        // A null or empty path means the resource type cannot be told.
        if (localAbsPathData == null || localAbsPathData.length() == 0) {
            return PlayType.UNKNOWN;
        }
        // The suffix check is case-sensitive, so "clip.USM" falls through to VIDEO.
        if (StringsKt.endsWith(playData.getLocalAbsPathData(), "usm", false)) {
            return PlayType.USM;
        }
        return PlayType.VIDEO;
    }

    /**
     * 将所选壁纸的信息写入埋点数据
     * @param dpTrackBodyInfo 埋点数据
     * @param selectWallpaper 选择的动态壁纸
     */
    public static final void bindSelectWallpaper(
            @NotNull DpTrackBodyInfo dpTrackBodyInfo,
            @NotNull SelectWallpaper selectWallpaper
    ) {
        RunMode runMode = selectWallpaper.getRunMode();
        // getRunMode must not return null, because a Java switch on a null enum throws
        // NullPointerException.
        switch (runMode) {
            case ROLE:
                PlayBackgroundColor backgroundColor = selectWallpaper.getBackgroundColor();
                // Colors is set to null when the wallpaper has no background color.
                dpTrackBodyInfo.setColors(backgroundColor != null ? backgroundColor.getId() : null);
                dpTrackBodyInfo.setClothes(selectWallpaper.getId());
                break;
            default:
                dpTrackBodyInfo.setBgVideo(selectWallpaper.getId());
                // wpType is 1 only for VIDEO; USM and UNKNOWN both record 0.
                dpTrackBodyInfo.setWpType(selectWallpaper.getPlayType() == PlayType.VIDEO ? 1 : 0);
                break;
        }
        // The sound flag is written for every run mode, after either branch.
        dpTrackBodyInfo.setSound(selectWallpaper.isVolume() ? 1 : 0);
    }

    /**
     * 是否为游戏模式，且设置了列表循环、随机或单曲循环播放
     * @param wallpaper 可选壁纸
     * @return 是否为游戏循环播放模式
     */
    public static final boolean isGameCyclePlay(@Nullable SelectWallpaper wallpaper) {
        // A null wallpaper or any mode other than GAME returns false straight away.
        if ((wallpaper != null ? wallpaper.getRunMode() : null) == RunMode.GAME) {
            OtherConfig config = SelectWallpaperStore.pickConfig(wallpaper);
            // Returns true only for LIST_CYCLE, RANDOM or SINGLE_CYCLE. A null config or any other
            // cycle mode falls through to false. The config is fetched again for each check.
            if ((config != null ? config.getCycleMode() : null) != CycleMode.LIST_CYCLE) {
                OtherConfig config1 = SelectWallpaperStore.pickConfig(wallpaper);
                if ((config1 != null ? config1.getCycleMode() : null) != CycleMode.RANDOM) {
                    OtherConfig config2 = SelectWallpaperStore.pickConfig(wallpaper);
                    if ((config2 != null ? config2.getCycleMode() : null) != CycleMode.SINGLE_CYCLE) {
                        return false;
                    }
                }
            }
            return true;
        }
        return false;
    }
}
