/*
 * Collects the event and data keys as compile-time constants. Senders and receivers that match on
 * the exact string, such as pass_video_size, must use these same values, so renaming one breaks
 * any side still using the old string. INSTANCE is built once in the static initializer and holds
 * no state.
 */
package app.player.pass;

/**
 * 事件与数据传递使用的字符串键集合。
 * - “事件”键：event_surface_create/destroy。
 * - “数据”键：pass_* 系列。
 */
public final class FrameKeys {
    // 事件：Surface 创建
    @org.jetbrains.annotations.NotNull
    public static final String EVENT_SURFACE_CREATE = "event_surface_create";
    // 事件：Surface 销毁
    @org.jetbrains.annotations.NotNull
    public static final String EVENT_SURFACE_DESTROY = "event_surface_destroy";
    // 数据：framebuffer 绑定
    @org.jetbrains.annotations.NotNull
    public static final String KEY_FRAMEBUFFER_BIND = "pass_framebuffer_bind";
    // 数据：缩放类型
    @org.jetbrains.annotations.NotNull
    public static final String KEY_SCALE_TYPE = "pass_scale_type";
    // 数据：色彩空间
    @org.jetbrains.annotations.NotNull
    public static final String KEY_COLOR_SPACE = "pass_color_space";
    // 数据：视频尺寸
    @org.jetbrains.annotations.NotNull
    public static final String KEY_VIDEO_SIZE = "pass_video_size";
    // 数据：弹窗高度
    @org.jetbrains.annotations.NotNull
    public static final String KEY_POPUP_HEIGHT = "pass_popup_height";
    // 数据：请求 Surface
    @org.jetbrains.annotations.NotNull
    public static final String KEY_REQUEST_SURFACE = "pass_request_surface";

    /**
     * Only an access point for Kotlin-style callers; the constants are static and need no
     * instance.
     */
    public static final FrameKeys INSTANCE;
    static {
        FrameKeys instance = new FrameKeys();
        INSTANCE = instance;
    }
}
