/*
 * Trims a captured stack trace to the frames after a class-name prefix, then to a depth limit;
 * getStackTrace applies the two steps in that order.
 */
package app.log.stack;

import kotlin.text.StringsKt;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * <p>Description  : 简单的Util方法.</p>
 */

public final class StackTraceUtils {

    private StackTraceElement[] limitDepth(StackTraceElement[] stackTrace, int maxDepth) {
        int size = stackTrace.length;
        // A maxDepth of zero or less means no limit. For example, 10 frames with maxDepth 3 keep
        // frames 0 to 2.
        if (maxDepth > 0) {
            size = Math.min(maxDepth, size);
        }
        StackTraceElement[] limited = new StackTraceElement[size];
        System.arraycopy(stackTrace, 0, limited, 0, size);
        return limited;
    }

    private StackTraceElement[] trimToCaller(StackTraceElement[] stackTrace, String prefixOfClassFilter) {
        int stackOffset = 0;
        // Scanning from the end finds the matching frame with the highest index. With frames [A,
        // L, L, B] and a prefix that matches L, the offset is 3 and only B remains. A null prefix,
        // or no match, keeps the whole array.
        for (int i = stackTrace.length - 1; i >= 0; i--) {
            String className = stackTrace[i].getClassName();
            if (prefixOfClassFilter != null && StringsKt.startsWith(className, prefixOfClassFilter, false)) {
                stackOffset = i + 1;
                break;
            }
        }
        int newStackLength = stackTrace.length - stackOffset;
        StackTraceElement[] trimmed = new StackTraceElement[newStackLength];
        System.arraycopy(stackTrace, stackOffset, trimmed, 0, newStackLength);
        return trimmed;
    }

    @NotNull
    public final StackTraceElement[] getStackTrace(@NotNull StackTraceElement[] stackTrace, @Nullable String prefixOfClassFilter, int maxDepth) {
        StackTraceElement[] simpledStack = trimToCaller(stackTrace, prefixOfClassFilter);
        return limitDepth(simpledStack, maxDepth);
    }

    public static final StackTraceUtils INSTANCE  = new StackTraceUtils();

}
