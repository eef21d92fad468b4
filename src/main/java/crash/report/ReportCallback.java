/*
 * Receives a crash kind together with its string key/value report parameters.
 */
package crash.report;

import java.util.Map;

public interface ReportCallback {
    void report(Enum<CrashKind> kind, Map<String, String> params);
}
