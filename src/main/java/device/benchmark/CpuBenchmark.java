/*
 * Estimates a device year from the fastest CPU clock. getMaxFreqKHz takes the largest per-core
 * maximum from sysfs and falls back to the cpu MHz value in /proc/cpuinfo. getScore maps that kHz
 * figure onto year buckets, or returns -1 when no positive value was read.
 */
package device.benchmark;

import java.io.File;
import java.io.FileInputStream;

/**
 * Scores the CPU as a device year from its highest core clock: faster clocks map to later years.
 * An unreadable clock scores -1.
 */
public final class CpuBenchmark {
    public final int getScore() {
        final long maxFreqKHz = getMaxFreqKHz();
        if (maxFreqKHz <= 0) {
            return -1;
        }
        // The thresholds are inclusive upper bounds in kHz, checked in rising order; e.g. 1800000
        // passes 1520000 and stops at 2020000, scoring 2014.
        if (maxFreqKHz <= 528000) {
            return 2008;
        }
        if (maxFreqKHz <= 620000) {
            return 2009;
        }
        if (maxFreqKHz <= 1020000) {
            return 2010;
        }
        if (maxFreqKHz <= 1220000) {
            return 2011;
        }
        if (maxFreqKHz <= 1520000) {
            return 2012;
        }
        if (maxFreqKHz <= 2020000) {
            return 2014;
        }
        if (maxFreqKHz <= 2400000) {
            return 2016;
        }
        if (maxFreqKHz <= 2600000) {
            return 2017;
        }
        if (maxFreqKHz <= 2800000) {
            return 2018;
        }
        if (maxFreqKHz <= 3000000) {
            return 2019;
        }
        return 2020;
    }

    // Highest cpuinfo_max_freq over all cores in kHz, else "cpu MHz" from /proc/cpuinfo; -1 when neither reads
    private static long getMaxFreqKHz() {
        long max = -1;
        // Keeps only names made of cpu plus digits, such as cpu0, and skips entries like cpufreq
        // and cpuidle.
        final File[] cpus = new File("/sys/devices/system/cpu/").listFiles((dir, name) -> name.matches("cpu[0-9]+"));
        if (cpus != null) {
            for (File cpu : cpus) {
                final File freq = new File(cpu, "cpufreq/cpuinfo_max_freq");
                try (FileInputStream stream = new FileInputStream(freq)) {
                    // A core whose file cannot be opened or read is skipped by the catch below and
                    // leaves max unchanged.
                    max = Math.max(max, ProcFileParser.parseNumber(readAll(stream), 0));
                } catch (Exception ignored) {
                }
            }
        }
        if (max <= 0) {
            try (FileInputStream stream = new FileInputStream("/proc/cpuinfo")) {
                final int mhz = ProcFileParser.parseValueAfter("cpu MHz", stream);
                if (mhz > 0) {
                    // Converts MHz to kHz as a long, e.g. 2000 becomes 2000000.
                    max = mhz * 1000L;
                }
            } catch (Exception ignored) {
            }
        }
        return max;
    }

    private static byte[] readAll(FileInputStream stream) throws Exception {
        final byte[] buffer = new byte[128];
        final int read = stream.read(buffer);
        return java.util.Arrays.copyOf(buffer, Math.max(read, 0));
    }
}
