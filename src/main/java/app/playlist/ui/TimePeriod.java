/*
 * Holds one interval option: a period value paired with its display text. Equality and hashing use
 * both fields, so two options match only when period and text both match. component1, component2
 * and copy give destructuring in the order period, text, and a changed copy.
 */
package app.playlist.ui;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 *     desc   : 间隔时间配置
 */
public final class TimePeriod {
    // 间隔时间
    public final long period;
    // 显示文本
    @NotNull
    public final String text;

    /**
     * @param period 间隔时间
     * @param text 显示文本
     */
    public TimePeriod(long period, @NotNull String text) {
        // Only the text is checked; any long period is accepted, including zero or negative.
        Intrinsics.checkNotNullParameter(text, "text");
        this.period = period;
        this.text = text;
    }


    public final long component1() {
        return this.period;
    }

    @NotNull
    public final TimePeriod copy(long period, @NotNull String text) {
        Intrinsics.checkNotNullParameter(text, "text");
        return new TimePeriod(period, text);
    }

    @NotNull
    public final String component2() {
        return this.text;
    }

    public final long getPeriod() {
        return this.period;
    }

    @NotNull
    public final String getText() {
        return this.text;
    }

    @Override
    public boolean equals(@Nullable Object other) {
        if (this != other) {
            if (other instanceof TimePeriod) {
                TimePeriod that = (TimePeriod)other;
                // Text is compared with areEqual, which also treats two nulls as equal.
                if (this.period == that.period && Intrinsics.areEqual(this.text, that.text)) {
                    return true;
                }
            }

            return false;
        } else {
            return true;
        }
    }

    @Override
    public int hashCode() {
        // The hash is 31 times the period's hash plus the text's hash; for period 1, Long.hashCode
        // gives 1, so the result is 31 plus the text hash.
        int periodHash = Long.hashCode(this.period) * 31;
        String text = this.text;
        int result = (text != null ? text.hashCode() : 0) + periodHash;
        return result;
    }

    @NotNull
    @Override
    public String toString() {
        return "TimePeriod(period=" + this.period + ", text=" + this.text + ")";
    }
}
