/*
 * Renders an array of stack frames as text: empty input gives an empty string, one frame a single
 * indented line, and several frames a header line followed by one indented line per frame, with a
 * distinct marker on the last.
 */
package app.log.format2;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

public final class StackTraceFormatter implements Formatter<StackTraceElement[]> {
    @Override
    @NotNull
    public String format(@NotNull StackTraceElement[] stackTrace) {
        Intrinsics.checkNotNullParameter(stackTrace, "stackTrace");
        StringBuilder sb = new StringBuilder(128);
        if (!(stackTrace.length == 0)) {
            // A single frame is printed on one line, several frames as a tree.
            if (stackTrace.length == 1) {
                return "\t\u2500 " + stackTrace[0];
            }
            int i = 0;
            int length = stackTrace.length;
            while (i < length) {
                if (i == 0) {
                    sb.append("stackTrace:  \n");
                }
                // For three frames this yields the header, two middle lines ending in a newline,
                // and a last line with no trailing newline.
                if (i != stackTrace.length - 1) {
                    sb.append("\t\u251c " + stackTrace[i] + "\n");
                } else {
                    sb.append("\t\u2514 " + stackTrace[i]);
                }
                i++;
            }
            String result = sb.toString();
            Intrinsics.checkNotNullExpressionValue(result, "sb.toString()");
            return result;
        }
        return "";
    }
}
