package app.log2;

import app.log.printer2.LogcatPrinter;
import app.log.printer2.Printer;

import i.b3.w.Intrinsics;

import java.util.ArrayList;
import java.util.List;

/**
 * Process-wide logger state: one shared config and a shared, mutable list of printers.
 */
public final class Logger2 {
    @m.c.a.NotNull
    public static final Logger2 INSTANCE = new Logger2();
    public static LogConfig config;
    public static List<Printer> printers = new ArrayList();

    /**
     * Creates the default config on first use, which also registers a logcat printer.
     */
    @m.c.a.NotNull
    public final LogConfig getConfig() {
        if (config == null) {
            config = createDefaultConfig();
        }
        LogConfig logConfig = config;
        Intrinsics.a(logConfig);
        return logConfig;
    }

    /**
     * Side effect: adds a LogcatPrinter, so calling this after init gives a second logcat printer.
     */
    private final LogConfig createDefaultConfig() {
        LogConfig logConfig = new LogConfig();
        addPrinter(new LogcatPrinter());
        return logConfig;
    }

    /**
     * Replaces the config and appends a logcat printer plus the extras, without clearing earlier
     * printers, so calling it again duplicates output.
     */
    public final void init(@m.c.a.NotNull LogConfig logConfig, @m.c.a.NotNull Printer... extraPrinters) {
        Intrinsics.e(logConfig, "config");
        Intrinsics.e(extraPrinters, "printers");
        config = logConfig;
        printers.add(new LogcatPrinter());
        for (Printer printer : extraPrinters) {
            printers.add(printer);
        }
    }

    public final void addPrinter(@m.c.a.NotNull Printer printer) {
        Intrinsics.e(printer, "printer");
        printers.add(printer);
    }

    public final void removePrinter(@m.c.a.NotNull Printer printer) {
        Intrinsics.e(printer, "printer");
        printers.remove(printer);
    }

    @m.c.a.NotNull
    public final List<Printer> getPrinters() {
        return printers;
    }
}
