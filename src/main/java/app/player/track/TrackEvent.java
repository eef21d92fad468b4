/*
 * Lists the server-side tracking actions, each pairing a numeric action id with an action name.
 * TrackHelperKt copies both values into LogInfo.
 */
package app.player.track;

import org.jetbrains.annotations.NotNull;

/**
 * server层埋点行为数据
 *
 */
public enum TrackEvent {
    SCREEN_LOCK(107, "lock_screen"),
    /**
     * 桌面解锁
     */
    SCREEN_UNLOCK(108, "unlock_screen"),
    /**
     * 心跳事件
     */
    HEARTBEAT(1002, "heartbeat");

    /**
     * This is the enum's own field, separate from Enum.name(): SCREEN_LOCK.getName() returns
     * "lock_screen" while name() returns "SCREEN_LOCK".
     */
    @NotNull
    public final String name;
    public final int code;

    /**
     * @return the name
     */
    @NotNull
    public final String getName() {
        return this.name;
    }

    /**
     * @return the code
     */
    public final int getCode() {
        return this.code;
    }

    private TrackEvent(int code, String name) {
        this.code = code;
        this.name = name;
    }
}
