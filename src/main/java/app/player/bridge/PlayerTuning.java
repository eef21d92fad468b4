/*
 * Holds two process-wide int settings, bufferSize and retryCount, in static fields. The getters
 * and setters on INSTANCE read and write those same statics, so every caller shares one value.
 */
package app.player.bridge;

/**
 * Player 的简单可调参数。
 */
public final class PlayerTuning {
    /**
     * Left at the int default of 0 because the static initializer never sets it.
     */
    public static int retryCount;
    public static final PlayerTuning INSTANCE;
    public static int bufferSize;

    public final int getBufferSize() {
        return bufferSize;
    }

    public final void setBufferSize(int value) {
        bufferSize = value;
    }

    public final int getRetryCount() {
        return retryCount;
    }

    public final void setRetryCount(int value) {
        retryCount = value;
    }

    // 静态单例，并设置默认缓冲大小
    static {
        PlayerTuning instance = new PlayerTuning();
        INSTANCE = instance;
        bufferSize = 21474836;
    }
}
