package device.benchmark;

import android.content.Context;

import org.jetbrains.annotations.NotNull;

/**
 * Stored device level, kept in the "device_benchmark" preferences under "level"; 0 when none is stored.
 */
public final class LevelCache {
    public final int readLevel(@NotNull Context context) {
        // Whatever stores the level must use this same file name and key, or this read returns
        // LEVEL_0.
        return context.getSharedPreferences("device_benchmark", Context.MODE_PRIVATE).getInt("level", DeviceLevel.LEVEL_0);
    }
}
