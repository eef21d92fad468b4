package app.log.printer;

import app.log.LogConfig;

import org.jetbrains.annotations.NotNull;

/**
 * <p>Description  : LogPrinter.</p>
 */
public interface LogPrinter {

    /** LogPrinter 打印接口类 */
    void print(@NotNull LogConfig config, int priority, @NotNull String tag, @NotNull String printString);
}
