/*
 * Renders a stack trace as text with tree-style box-drawing prefixes. An empty array gives an
 * empty string, one frame gives a single indented line, and more frames give a header followed by
 * one frame per line.
 */
package app.log.format;

import org.jetbrains.annotations.NotNull;

public final class DefaultStackTraceFormatter implements StackTraceFormatter<StackTraceElement[]> {
    @Override
    @NotNull
    public String format(@NotNull StackTraceElement[] stackTrace) {
        StringBuilder sb = new StringBuilder(128);
        String result;
        if (stackTrace.length == 0) {
            result = "";
        } else if (stackTrace.length == 1) {
            result = "\t\u2500 " + stackTrace[0];
        } else {
            for (int index = 0; index < stackTrace.length; index++) {
                if (index == 0) {
                    sb.append("stackTrace:  \n");
                }

                // With three frames, the first two get the branch prefix and a newline; the last
                // gets the corner prefix and no trailing newline.
                if (index != stackTrace.length - 1) {
                    sb.append("\t\u251c ").append(stackTrace[index]).append("\n");
                } else {
                    sb.append("\t\u2514 ").append(stackTrace[index]);
                }
            }
            result = sb.toString();
        }
        return result;
    }
}
