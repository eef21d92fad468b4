/*
 * Startup init task that asks the color settings whether the frame rate is low, logs the answer,
 * and reports failure when it is and success otherwise.
 */
package app.task;

import android.content.Context;

import app.log.Logger;
import app.startup.task.InitTask;
import app.util2.ColorSettings;

import kotlin.jvm.internal.Intrinsics;
import org.jetbrains.annotations.NotNull;

public final class CheckFpsShakeTask extends InitTask {

    @Override
    public void doAction(@NotNull Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        boolean lowFps = ColorSettings.INSTANCE.isFpsLow();
        Logger.INSTANCE.debug("isColorUsedOver7Days():" + lowFps);
        if (lowFps) {
            // both arguments use their defaults (mask 3)
            InitTask.failureWithDefaults(this, 0, null, 3, null);
        } else {
            success();
        }
    }

    /**
     * The name returned here matches the class name, unlike the color-expiry task.
     */
    @Override
    @NotNull
    public String getTaskName() {
        return "CheckFpsShakeTask";
    }
}
