/*
 * One-time startup step that turns the player extension preference off in the common preferences
 * table. It then records in the default preferences that the step has run, so later launches skip
 * the reset.
 */
package app.startup.task;

import android.content.Context;
import android.content.SharedPreferences;

import app.util2.SpEditor;
import app.util2.SpHelper;

import org.jetbrains.annotations.NotNull;

public final class ClearExoPreferTask extends InitTask {

    public final String prefKey = "sp_key_clear_exo_prefer";

    @Override
    public void doAction(@NotNull Context context) {
        // The flag defaults to true, so a store that has never run this step does the reset. Once
        // the step has run the flag is false and the branch is skipped. success runs on both
        // paths.
        if (SpHelper.INSTANCE.getPreferences().getBoolean(prefKey, true)) {
            SharedPreferences commonSp = SpHelper.INSTANCE.getPreferences(SpHelper.SpTable.SP_TABLE_COMMON);
            SpEditor.putBoolean(commonSp, "sp_player_extension_prefer", false);
            SpEditor.putBoolean(SpHelper.INSTANCE.getPreferences(), prefKey, false);
        }
        success();
    }

    @NotNull
    @Override
    public String getTaskName() {
        return "ClearExoPreferTask";
    }
}
