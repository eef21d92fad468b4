/*
 * Writes formatted log text to Android logcat through Log.println with the given priority and tag.
 */
package app.log.printer2;

import android.util.Log;

import app.log2.LogConfig;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

public final class LogcatPrinter implements Printer {
    @Override
    public void print(@NotNull LogConfig logConfig, int priority, @NotNull String tag, @NotNull String printString) {
        Intrinsics.checkNotNullParameter(logConfig, "config");
        Intrinsics.checkNotNullParameter(tag, "tag");
        Intrinsics.checkNotNullParameter(printString, "printString");
        int length = printString.length();
        // Integer division: a 1300-character string gives 2 full chunks covering 0 to 1024, and
        // the remaining 276 characters from 1024 to 1300 are appended as the tail.
        int chunkCount = length / 512;
        if (chunkCount > 0) {
            // Reassembles the text from 512-character chunks plus any remainder.
            int chunkIndex = 0;
            StringBuilder sb = new StringBuilder();
            int start = 0;
            while (chunkIndex < chunkCount) {
                int end = start + 512;
                String substring = printString.substring(start, end);
                Intrinsics.checkNotNullExpressionValue(substring, "(this as java.lang.Strin\u2026ing(startIndex, endIndex)");
                sb.append(substring);
                chunkIndex++;
                start = end;
            }
            // Skipped when the length is an exact multiple of 512, such as 1024, because start
            // already equals length.
            if (start != length) {
                String tail = printString.substring(start, length);
                Intrinsics.checkNotNullExpressionValue(tail, "(this as java.lang.Strin\u2026ing(startIndex, endIndex)");
                sb.append(tail);
            }
            Log.println(priority, tag, sb.toString());
            return;
        }
        // Text shorter than 512 characters, including empty text, is printed directly.
        Log.println(priority, tag, printString);
    }
}
