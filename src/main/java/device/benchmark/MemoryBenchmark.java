/*
 * Estimates a device year from total RAM. getTotalRam asks ActivityManager first and falls back to
 * MemTotal in /proc/meminfo. getScore maps the byte count onto year buckets and returns -1 when
 * neither source gives a positive value.
 */
package device.benchmark;

import android.app.ActivityManager;
import android.content.Context;

import java.io.FileInputStream;

import org.jetbrains.annotations.NotNull;

/**
 * Scores total RAM as a device year: more memory maps to later years. Unknown RAM scores -1.
 */
public final class MemoryBenchmark {
    private static final long MB = 1024L * 1024L;

    public final int getScore(@NotNull Context context) {
        final long totalRam = getTotalRam(context);
        if (totalRam <= 0) {
            return -1;
        }
        // The thresholds are inclusive upper bounds in bytes, checked in rising order; e.g. 3.5 GB
        // passes 3072 MB and stops at 4096 MB, scoring 2015.
        if (totalRam <= 512 * MB) {
            return 2010;
        }
        if (totalRam <= 1024 * MB) {
            return 2011;
        }
        if (totalRam <= 1536 * MB) {
            return 2012;
        }
        if (totalRam <= 2048 * MB) {
            return 2013;
        }
        if (totalRam <= 3072 * MB) {
            return 2014;
        }
        if (totalRam <= 4096 * MB) {
            return 2015;
        }
        if (totalRam <= 6144 * MB) {
            return 2017;
        }
        if (totalRam <= 8192 * MB) {
            return 2018;
        }
        if (totalRam <= 12288 * MB) {
            return 2020;
        }
        return 2021;
    }

    // Total RAM in bytes from ActivityManager, else MemTotal (kB) from /proc/meminfo; -1 when neither reads
    private static long getTotalRam(Context context) {
        try {
            final ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            final ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
            manager.getMemoryInfo(info);
            // A zero totalMem falls through to the file read below.
            if (info.totalMem > 0) {
                return info.totalMem;
            }
        } catch (Exception ignored) {
        }
        try (FileInputStream stream = new FileInputStream("/proc/meminfo")) {
            final int kb = ProcFileParser.parseValueAfter("MemTotal", stream);
            // MemTotal is in kB, so it is multiplied by 1024 as a long to get bytes without int
            // overflow; zero or negative gives -1.
            return kb > 0 ? kb * 1024L : -1;
        } catch (Exception ignored) {
        }
        return -1;
    }
}
