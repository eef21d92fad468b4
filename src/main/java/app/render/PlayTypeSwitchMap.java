/*
 * Fills, when the class loads, a table indexed by PlayType ordinal that gives USM through
 * VIDEO_PREVIEW the case numbers 1 to 5; any other constant keeps the default 0.
 */
package app.render;

import com.landaren.videowallpaper.data.PlayType;

public final class PlayTypeSwitchMap {
    public static final int[] $SwitchMap$com$mihoyo$videowallpaper$data$PlayType = new int[PlayType.values().length];

    static {
        $SwitchMap$com$mihoyo$videowallpaper$data$PlayType[PlayType.USM.ordinal()] = 1;
        $SwitchMap$com$mihoyo$videowallpaper$data$PlayType[PlayType.IMAGE.ordinal()] = 2;
        $SwitchMap$com$mihoyo$videowallpaper$data$PlayType[PlayType.VIDEO.ordinal()] = 3;
        $SwitchMap$com$mihoyo$videowallpaper$data$PlayType[PlayType.IMAGE_PREVIEW.ordinal()] = 4;
        $SwitchMap$com$mihoyo$videowallpaper$data$PlayType[PlayType.VIDEO_PREVIEW.ordinal()] = 5;
    }
}
