/*
 * Measures frame rate from repeated tick() calls. It counts frames since the last report and turns
 * the count into frames per second once intervalMillis has passed. tick returns 0 whenever no new
 * value is ready, while getFps keeps the last value computed. Timing uses
 * SystemClock.elapsedRealtime, so changes to the wall clock do not affect it. The value -1 in
 * lastReportTime marks "no window started"; the constructor and reset set it, and the next tick
 * starts a fresh window.
 */
package app.player.track;

import android.os.SystemClock;

import androidx.annotation.IntRange;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class FpsCounter {
    public int frameCount;
    public float fps;
    public long lastFrameTime;
    public long lastReportTime;
    /**
     * Length of the report window in milliseconds; the no-argument constructor uses 30000.
     */
    public final long intervalMillis;

    public final int getFrameCount() {
        return this.frameCount;
    }

    public final void setFrameCount(int value) {
        this.frameCount = value;
    }

    public final void setLastReportTime(long value) {
        this.lastReportTime = value;
    }

    public final float getFps() {
        return this.fps;
    }

    public final void setLastFrameTime(long value) {
        this.lastFrameTime = value;
    }

    public final long getLastReportTime() {
        return this.lastReportTime;
    }

    public final long getLastFrameTime() {
        return this.lastFrameTime;
    }

    public final float tick() {
        long now = SystemClock.elapsedRealtime();
        long previousFrameTime = this.lastFrameTime;
        // Saved before the update, so the gap check below compares this tick with the one before
        // it.
        this.lastFrameTime = now;
        // Counted before any early return, so ticks inside the window build up in frameCount.
        int count = ++this.frameCount;
        long reportTime = this.lastReportTime;
        if (reportTime == -1L) {
            // 首次初始化报告时间，返回 0 表示尚无足够样本
            this.lastReportTime = now;
            return 0.0F;
        } else if (now - reportTime < this.intervalMillis) {
            // 未达到报告窗口，不更新 fps
            return 0.0F;
        } else if (now - previousFrameTime > (long)2000) {
            // 两帧间隔超过 2s 视为中断，重置计数与时间
            this.reset();
            return 0.0F;
        } else {
            // 达到窗口：fps = 帧数 / 时间(秒)
            float result = (float)count / ((float)(now - reportTime) / (float)1000);
            this.fps = result;
            this.lastReportTime = now;
            this.frameCount = 0;
            return result;
        }
    }

    /**
     * lastFrameTime is left alone; because lastReportTime becomes -1, the next tick opens a new
     * window and returns 0.
     */
    private final void reset() {
        this.frameCount = 0;
        this.lastReportTime = -1L;
    }

    /**
     * IntRange is a lint hint only; values outside 1000–600000 are still accepted at run time.
     */
    public FpsCounter(@IntRange(from = 1000L, to = 600000L) long intervalMillis) {
        super();
        this.intervalMillis = intervalMillis;
        this.lastReportTime = -1L;
        this.lastFrameTime = -1L;
    }

    public FpsCounter(long intervalMillis, int mask, DefaultConstructorMarker marker) {
        // 默认 30s 报告一次
        this((mask & 1) != 0 ? 30000L : intervalMillis);
    }

    public FpsCounter() {
        // Passes mask 1, so the window becomes 30000 ms.
        this(0L, 1, (DefaultConstructorMarker)null);
    }
}
