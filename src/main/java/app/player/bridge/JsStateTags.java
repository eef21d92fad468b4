package app.player.bridge;

/**
 * 用于 JS 层播放状态日志的标签常量。
 */
public final class JsStateTags {
    /**
     * Prefix shared by player log tags, followed by the component name.
     */
    public static final String TAG = "DPPlayer# JSState";
}
