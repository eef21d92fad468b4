/*
 * Names the two crash kinds, JAVA and NATIVE, that ReportCallback.report receives.
 */
package crash.report;

public enum CrashKind {
    JAVA, NATIVE
}
