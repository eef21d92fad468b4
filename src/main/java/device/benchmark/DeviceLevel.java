/*
 * Resolves a device performance level and keeps it in one static field shared by all callers.
 * LevelCache supplies a stored value, and DeviceLevelCalculator computes one from benchmarks when
 * none is found.
 */
package device.benchmark;

import android.content.Context;

import org.jetbrains.annotations.NotNull;

public final class DeviceLevel {
    @NotNull
    public static final DeviceLevel INSTANCE = new DeviceLevel();
    public static final int LEVEL_0 = 0;
    public static final int LEVEL_1 = 1;
    public static final int LEVEL_2 = 2;
    public static final int LEVEL_3 = 3;
    public static final int LEVEL_4 = 4;
    public static final int LEVEL_5 = 5;
    /**
     * Because this field is static, every DeviceLevel object shares it; 0 means not yet resolved,
     * since computeLevel only returns 1 to 5.
     */
    public static int level;

    public final int getLevel() {
        return level;
    }

    // Uses the stored level first and falls back to computing it from benchmarks
    public final int resolveLevel(@NotNull Context context) {
        // A cached 0 counts as missing, so the benchmarks run; calling setLevel(0) forces the
        // level to be resolved again on the next call.
        if (level == 0 && (level = new LevelCache().readLevel(context)) == 0) {
            level = new DeviceLevelCalculator().computeLevel(context);
        }
        return level;
    }

    public final void setLevel(int value) {
        level = value;
    }
}
