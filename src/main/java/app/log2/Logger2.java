/*
 * Holds the process-wide log configuration and printer list in static fields reached through
 * INSTANCE. getConfig creates a default config when none is set and registers a LogcatPrinter;
 * init replaces the config and appends a LogcatPrinter plus any extra printers.
 */
package app.log2;

import app.log.printer2.LogcatPrinter;
import app.log.printer2.Printer;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.List;

public final class Logger2 {
    @org.jetbrains.annotations.NotNull
    public static final Logger2 INSTANCE = new Logger2();
    public static LogConfig config;
    /**
     * Only appended to by init and the default config, so calling getConfig before init leaves two
     * LogcatPrinter entries, and each init call adds another.
     */
    public static List<Printer> printers = new ArrayList();

    @org.jetbrains.annotations.NotNull
    public final LogConfig getConfig() {
        if (config == null) {
            config = createDefaultConfig();
        }
        LogConfig logConfig = config;
        Intrinsics.checkNotNull(logConfig);
        return logConfig;
    }

    private final LogConfig createDefaultConfig() {
        LogConfig logConfig = new LogConfig();
        addPrinter(new LogcatPrinter());
        return logConfig;
    }

    public final void init(@org.jetbrains.annotations.NotNull LogConfig logConfig, @org.jetbrains.annotations.NotNull Printer... extraPrinters) {
        Intrinsics.checkNotNullParameter(logConfig, "config");
        Intrinsics.checkNotNullParameter(extraPrinters, "printers");
        config = logConfig;
        printers.add(new LogcatPrinter());
        for (Printer printer : extraPrinters) {
            printers.add(printer);
        }
    }

    public final void addPrinter(@org.jetbrains.annotations.NotNull Printer printer) {
        Intrinsics.checkNotNullParameter(printer, "printer");
        printers.add(printer);
    }

    /**
     * Removes only the first entry equal to printer and does nothing if it is absent.
     */
    public final void removePrinter(@org.jetbrains.annotations.NotNull Printer printer) {
        Intrinsics.checkNotNullParameter(printer, "printer");
        printers.remove(printer);
    }

    /**
     * Returns the live list, not a copy.
     */
    @org.jetbrains.annotations.NotNull
    public final List<Printer> getPrinters() {
        return printers;
    }
}
