/*
 * Narrows a stack trace in two steps: trimToClass cuts every frame up to the last one from a class
 * with the given prefix, then limitFrames keeps at most maxDepth frames from the top. Each step
 * copies into a new array, leaving the input unchanged.
 */
package app.log.trace;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class StackTraceFilter {
    @NotNull
    public static final StackTraceFilter INSTANCE = new StackTraceFilter();

    @NotNull
    public final StackTraceElement[] filter(@NotNull StackTraceElement[] stackTrace, @Nullable String prefix, int maxDepth) {
        Intrinsics.checkNotNullParameter(stackTrace, "stackTrace");
        return limitFrames(trimToClass(stackTrace, prefix), maxDepth);
    }

    private final StackTraceElement[] limitFrames(StackTraceElement[] stackTrace, int maxDepth) {
        int length = stackTrace.length;
        // maxDepth of zero or less means no limit; maxDepth 3 on 5 frames keeps the first 3.
        if (maxDepth > 0) {
            length = Math.min(maxDepth, length);
        }
        StackTraceElement[] limited = new StackTraceElement[length];
        System.arraycopy(stackTrace, 0, limited, 0, length);
        return limited;
    }

    // Drops every frame up to and including the last one whose class name starts with the prefix.
    private final StackTraceElement[] trimToClass(StackTraceElement[] stackTrace, String prefix) {
        int length = stackTrace.length;
        // Scans from the end toward index 0, so the first hit is the highest matching index: for
        // classes A, LogX, LogY, B, C and prefix Log, start becomes 3 and B, C remain. A null
        // prefix or no match keeps all frames, and matching is case-sensitive.
        int i = length - 1;
        int start = 0;
        if (i >= 0) {
            while (true) {
                int next = i - 1;
                String className = stackTrace[i].getClassName();
                Intrinsics.checkNotNullExpressionValue(className, "stackTrace[i].className");
                if (prefix == null || !StringsKt.startsWith(className, prefix, false)) {
                    if (next < 0) {
                        break;
                    }
                    i = next;
                } else {
                    start = i + 1;
                    break;
                }
            }
        }
        int count = length - start;
        StackTraceElement[] trimmed = new StackTraceElement[count];
        System.arraycopy(stackTrace, start, trimmed, 0, count);
        return trimmed;
    }
}
