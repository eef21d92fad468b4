package app.task;

import android.content.Context;

import app.log.Logger;
import app.startup.task.InitTask;
import app.util2.ColorSettings;

import i.b3.w.Intrinsics;
import m.c.a.NotNull;

/**
 * Startup check that fails when the colour setting is reported expired and succeeds otherwise.
 */
public final class Check7DaysColorTask extends InitTask {

    @Override
    public void execute(@NotNull Context context) {
        Intrinsics.e(context, "context");
        boolean over7Days = ColorSettings.instance.isColorExpired();
        Logger.INSTANCE.debug("isColorUsedOver7Days():" + over7Days);
        // An expired colour fails the task with default arguments; any other result counts as
        // success.
        if (over7Days) {
            // both arguments use their defaults (mask 3)
            InitTask.failure2$default(this, 0, null, 3, null);
        } else {
            success2();
        }
    }

    @Override
    @NotNull
    public String getTaskName() {
        return "CheckColor7DaysTask";
    }
}
