/*
 * Startup step that initializes AbTestManager and then reports success at once, so the chain moves
 * on to the next task.
 */
package app.startup.task;

import android.content.Context;

import app.abtest.AbTestManager;

import org.jetbrains.annotations.NotNull;

public final class AbtestInitTask extends InitTask {
    @Override
    public void doAction(@NotNull Context context) {
        AbTestManager.INSTANCE.init();
        this.success();
    }

    @Override
    @NotNull
    public String getTaskName() {
        return "AbtestInitTask";
    }
}
