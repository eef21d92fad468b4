/*
 * Turns CPU and memory benchmark scores into a level from 1 to 5 using fixed score thresholds.
 */
package device.benchmark;

import android.content.Context;

import org.jetbrains.annotations.NotNull;

public final class DeviceLevelCalculator {
    private final int calculateScore(Context context) {
        // The CPU score is weighted at 60% and memory at 40%, and the sum is truncated; for
        // example CPU 2020 and memory 2015 give 1212 + 806 = 2018, which maps to level 4.
        return (int) ((new CpuBenchmark().getScore() * 0.6d) + (new MemoryBenchmark().getScore(context) * 0.4d));
    }

    public final int computeLevel(@NotNull Context context) {
        int score = calculateScore(context);
        // Thresholds are checked from the highest down and the first match wins; any score below
        // 2015 is level 1.
        if (1 == (score >= 2020 ? 1 : 0)) {
            return 5;
        }
        if (1 == (score >= 2018 ? 1 : 0)) {
            return 4;
        }
        if (1 == (score >= 2017 ? 1 : 0)) {
            return 3;
        }
        if (1 == (score >= 2015 ? 1 : 0)) {
            return 2;
        }
        return 1;
    }
}
