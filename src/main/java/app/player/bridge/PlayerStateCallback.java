package app.player.bridge;

/**
 * JS 层播放状态回调接口。
 */
public interface PlayerStateCallback {
    void onRefresh();

    /**
     * The state the script will play after the current one.
     */
    void onNext(@org.jetbrains.annotations.NotNull String next);

    void onPause();

    /**
     * The state the script plays now.
     */
    void onCurrent(@org.jetbrains.annotations.NotNull String current);

    /**
     * The script reported READY.
     */
    void onStart();

    void onCloseDeviceListener(@org.jetbrains.annotations.NotNull String data);

    void onPlay();

    void onOpenDeviceListener(@org.jetbrains.annotations.NotNull String data);

    void onGetPlaylist();
}
