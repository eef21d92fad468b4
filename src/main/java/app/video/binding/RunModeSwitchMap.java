/*
 * Maps each RunMode ordinal to a switch case number. Only ROLE is set to 1; every other mode stays
 * 0.
 */
package app.video.binding;

import com.landaren.videowallpaper.jsstate.RunMode;

/**
 * RunMode 分支映射表
 */
public final class RunModeSwitchMap {
    public static final int[] $SwitchMap$com$mihoyo$videowallpaper$jsstate$RunMode = new int[RunMode.values().length];

    static {
        $SwitchMap$com$mihoyo$videowallpaper$jsstate$RunMode[RunMode.ROLE.ordinal()] = 1;
    }
}
