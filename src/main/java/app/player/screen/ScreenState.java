package app.player.screen;

/**
 * 手机屏幕状态码。
 * - SCREEN_OFF: 0，熄屏
 * - SCREEN_ON: 1，亮屏
 * - SCREEN_USER_PRESENT: 2，用户解锁
 */
public enum ScreenState {
    SCREEN_OFF(0),
    SCREEN_ON(1),
    SCREEN_USER_PRESENT(2);

    /**
     * Numeric code kept separate from ordinal so the reordering of constants does not change it.
     */
    public final int code;

    public final int getCode() {
        return this.code;
    }

    private ScreenState(int code) {
        this.code = code;
    }
}
