package app.player.screen;

/**
 * 用于播放器日志输出的标签常量。
 */
public final class PlayerTags {
    /**
     * tag for player
     */
    public static final String TAG = "DPPlayer# MiHoYoPlayer";
}
