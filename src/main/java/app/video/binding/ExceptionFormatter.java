/*
 * Turns a Throwable into its full stack-trace text through Android's Log helper.
 */
package app.video.binding;

import android.util.Log;

import org.jetbrains.annotations.NotNull;

public final class ExceptionFormatter {
  @NotNull
  public static final String stackTraceToString(@NotNull Throwable throwable) {
    String stackTrace = Log.getStackTraceString(throwable);
    return stackTrace;
  }
}
