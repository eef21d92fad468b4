/*
 * Holds one AndroidLogger, created at class load and returned by getInstance.
 */
package crash.report;

public final class LoggerHolder {

    public static final AndroidLogger logger = new AndroidLogger();

    public static final AndroidLogger getInstance() {
        return logger;
    }
}
