/*
 * Writes one message to Logcat through Log.println at the caller's priority and tag.
 */
package app.log.printer;

import android.util.Log;

import app.log.LogConfig;

import org.jetbrains.annotations.NotNull;

/**
 * <p>Description  : Logcat.</p>
 */

public final class LogcatPrinter implements LogPrinter {

    @Override
    public void print(@NotNull LogConfig config, int priority, @NotNull String tag, @NotNull String printString) {
        int len = printString.length();
        // A long message is cut into 512-character pieces and then joined again, so a single
        // println still receives the whole text. For example, 1300 characters give two full pieces
        // plus a 276-character tail.
        int countOfSub = len / 512;
        if (countOfSub > 0) {
            int index = 0;
            StringBuilder sb = new StringBuilder();

            for (int i = 0; i < countOfSub; ++i) {
                String sub = printString.substring(index, index + 512);
                sb.append(sub);
                index += 512;
            }

            if (index != len) {
                String sub = printString.substring(index, len);
                sb.append(sub);
            }

            Log.println(priority, tag, sb.toString());
        } else {
            Log.println(priority, tag, printString);
        }

    }

}
