/*
 * Startup init task that asks the color settings whether the stored color has expired, logs the
 * answer, and reports failure when it has and success otherwise.
 */
package app.task;

import android.content.Context;

import app.log.Logger;
import app.startup.task.InitTask;
import app.util2.ColorSettings;

import kotlin.jvm.internal.Intrinsics;
import org.jetbrains.annotations.NotNull;

public final class Check7DaysColorTask extends InitTask {

    @Override
    public void doAction(@NotNull Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        boolean over7Days = ColorSettings.INSTANCE.isColorExpired();
        Logger.INSTANCE.debug("isColorUsedOver7Days():" + over7Days);
        if (over7Days) {
            // both arguments use their defaults (mask 3)
            InitTask.failureWithDefaults(this, 0, null, 3, null);
        } else {
            success();
        }
    }

    /**
     * The reported name differs from the class name, so anything that matches tasks by name must
     * use this string.
     */
    @Override
    @NotNull
    public String getTaskName() {
        return "CheckColor7DaysTask";
    }
}
