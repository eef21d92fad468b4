/*
 * Output target given the log config, a priority, a tag and finished text.
 */
package app.log.printer2;

import app.log2.LogConfig;

import org.jetbrains.annotations.NotNull;

public interface Printer {
    void print(@NotNull LogConfig logConfig, int priority, @NotNull String tag, @NotNull String printString);
}
