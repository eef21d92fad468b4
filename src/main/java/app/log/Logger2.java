/*
 * Keeps the logging config and the printer list in static fields, so every Logger2 instance,
 * including INSTANCE, shares them. getConfig creates a default config on first use and registers a
 * LogcatPrinter while doing so.
 */
package app.log;

import app.log.printer.LogPrinter;
import app.log.printer.LogcatPrinter;

import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.List;

/**
 * Log class
 * 1.支持多 Printer
 */

public final class Logger2 {

    @NotNull
    public final LogConfig getConfig() {
        if (config == null) {
            config = createDefaultConfig();
        }
        return config;
    }


    public final void init(@NotNull LogConfig config, @NotNull LogPrinter... printers) {
        Logger2.config = config;

        // Printers are appended, never replaced: init adds a LogcatPrinter ahead of the given
        // printers even if the list already holds one.
        getPrinters().add(new LogcatPrinter());

        for (LogPrinter printer : printers) {
            getPrinters().add(printer);
        }

    }

    public final void addPrinter(@NotNull LogPrinter printer) {
        getPrinters().add(printer);
    }


    private final LogConfig createDefaultConfig() {
        LogConfig config = new LogConfig();
        this.addPrinter(new LogcatPrinter());
        return config;
    }

    public static LogConfig config;

    public static List<LogPrinter> printers = new ArrayList<>();

    @NotNull
    public final List<LogPrinter> getPrinters() {
        return printers;
    }

    public final void removePrinter(@NotNull LogPrinter printer) {
        getPrinters().remove(printer);
    }

    public static final Logger2 INSTANCE = new Logger2();
}
