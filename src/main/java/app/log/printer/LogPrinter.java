package app.log.printer;

import app.lib.common.log.LogConfig;

import m.c.a.d_2;

/**
 * <p>Description  : LogPrinter.</p>
 */
public interface LogPrinter {

    /** LogPrinter 打印接口类 */
    void print(@d_2 LogConfig config, int priority, @d_2 String tag, @d_2 String printString);
}
