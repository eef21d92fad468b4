/*
 * Declares a final class with no members in the report package.
 */
package crash.report;

public final class ReportUtils {
}
