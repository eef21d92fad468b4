/*
 * Reports true on the first run that has a context, for showing the user guide, and clears the
 * flag on every such run, so only that first run produces a result.
 */
package app.task;

import android.content.Context;
import android.content.SharedPreferences;

import app.task2.Task;
import app.util2.SpEditor;
import app.util2.SpHelper;
import app.util2.SpHelper.SpTable;

public final class FirstUserGuideTask extends Task<Boolean> {

    @Override
    public void doTask() {
        Context context = getContext();
        if (context == null) {
            return;
        }
        SharedPreferences sharedPreferences = SpHelper.INSTANCE.getPreferences(SpTable.SP_TABLE_COMMON);
        if (sharedPreferences.getBoolean("comm_app_first_show_user_guide", true)) {
            finish(true);
        }
        // This runs whatever the check above found, so the flag is false after the first run.
        SpEditor.putBoolean(sharedPreferences, "comm_app_first_show_user_guide", false);
    }
}
