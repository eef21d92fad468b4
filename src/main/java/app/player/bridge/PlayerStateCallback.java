package app.player.bridge;

/**
 * JS 层播放状态回调接口。
 */
public interface PlayerStateCallback {
    /**
     * 以下为“事件无参”版本。
     */
    void onReady();
    /**
     * Each no-argument event has a matching overload below that also receives the URL.
     */
    void onLoad();
    void onSwitch();
    void onRetry();
    void onRelease();
    /**
     * 以下为“事件带参”版本。
     */
    void onReady(@org.jetbrains.annotations.NotNull String url);
    /**
     * The url is declared non-null, so pass an empty string rather than null.
     */
    void onLoad(@org.jetbrains.annotations.NotNull String url);
    void onSwitch(@org.jetbrains.annotations.NotNull String url);
    void onRetry(@org.jetbrains.annotations.NotNull String url);
}
