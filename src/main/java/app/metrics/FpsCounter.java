/*
 * Estimates frames per second from repeated computeFps calls, each counting one frame against the
 * elapsed-realtime clock in milliseconds. The first call opens a sample window. A rate comes out
 * only once at least minIntervalMs has passed, and every other call returns 0. A gap of more than
 * two seconds between calls throws the window away. The last rate stays readable through getFps.
 */
package app.metrics;

import android.os.SystemClock;

import androidx.annotation.IntRange;

/**
 * 当前类用于计算具体的FPS数据
 * 以下几个是定义的变量
 *
 * 时间单位都是毫秒
 * frameCount 自上次采样以来绘制的帧数
 * lastSampleMs 记录最后一次采样的时间
 * lastTickMs 记录最后一次绘制的时间
 * fps 对外输出的数据，单位是帧每秒
 */
public final class FpsCounter {

    public int frameCount;

    public float fps;

    public final long minIntervalMs;

    public long lastSampleMs;

    public long lastTickMs;


    private void resetCounter() {
        frameCount = 0;
        lastSampleMs = -1;
    }

    public FpsCounter(@IntRange(from = 1000L, to = 600000L) long minIntervalMs) {
        this.minIntervalMs = minIntervalMs;
        // 上次采样时间先初始化为-1,
        lastSampleMs = -1;
        //同样，重绘时间也默认为-1
        lastTickMs = -1;
    }

    public FpsCounter() {
        this(30000L);
    }

    public final int getFrameCount() {
        return frameCount;
    }

    public final void setFrameCount(int frameCount) {
        this.frameCount = frameCount;
    }

    public final void setLastSampleMs(long lastSampleMs) {
        this.lastSampleMs = lastSampleMs;
    }

    public final float getFps() {
        return fps;
    }

    public final void setLastTickMs(long lastTickMs) {
        this.lastTickMs = lastTickMs;
    }

    public final long getLastSampleMs() {
        return lastSampleMs;
    }

    public final long getLastTickMs() {
        return lastTickMs;
    }

    /**
     * 计算fps的帧数
     */
    public final float computeFps() {
        long currentTs = SystemClock.elapsedRealtime();
        // 此时需要将lastTickMs更新为当前的时间
        long lastTickTs = lastTickMs;
        lastTickMs = currentTs;
        int currentFrame = ++frameCount;

        long interval = -1;
        if (lastSampleMs == interval) {
            lastSampleMs = currentTs;
            return 0.0f;
        }
        // The window is still shorter than minIntervalMs, so the frame is counted and no rate is
        // given yet.
        if (currentTs - lastSampleMs < minIntervalMs) {
            return 0.0f;
        }
        long tolerance = 2000;
        // The counter resets to -1, so the next call opens a fresh window.
        if (currentTs - lastTickTs > tolerance) {
            resetCounter();
            return 0.0f;
        }
        // Example: 1800 frames over 30000 ms gives 1800 / 30.0 = 60 fps. This call then becomes
        // the new window start, with the count at zero.
        float newFps = fps = currentFrame / ((currentTs - lastSampleMs) / 1000.0f);
        lastSampleMs = currentTs;
        frameCount = 0;
        return newFps;
    }
}
