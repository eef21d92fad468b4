/*
 * Reports whether the first-run dialog is due: it reads a boolean under firstRunKey from the
 * common preferences table. It returns true until true has been stored there, including when the
 * key is absent.
 */
package app.util2;

import org.jetbrains.annotations.NotNull;

public final class FirstRunDialogState {
    @NotNull
    public static final String firstRunKey = "comm_app_first_run_dia_agree";
    public static final FirstRunDialogState INSTANCE = new FirstRunDialogState();

    public final boolean shouldShowFirstRunDialog() {
        return !SpHelper.INSTANCE.getPreferences(SpHelper.SpTable.SP_TABLE_COMMON).getBoolean(firstRunKey, false);
    }
}
