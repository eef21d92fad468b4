/*
 * One-shot check that yields true the first time it runs while the wallpaper is open and the
 * selected wallpaper plays as video. It then clears a common preference flag so that later runs
 * yield false. The closed-wallpaper, flag-cleared and non-video paths finish with false.
 */
package app.task;

import android.content.SharedPreferences;

import app.task2.Task;
import app.util2.SpEditor;
import app.util2.SpHelper;
import app.util2.SpHelper.SpTable;

import com.landaren.desktopportal.config.WallpaperConfig;
import com.landaren.videowallpaper.data.PlayType;
import com.landaren.videowallpaper.data.SelectWallpaper;

import kotlin.jvm.internal.Intrinsics;
import org.jetbrains.annotations.NotNull;

public final class FirstSoftCodecTask extends Task<Boolean> {
    public final WallpaperConfig config;

    public FirstSoftCodecTask(@NotNull WallpaperConfig configManager) {
        Intrinsics.checkNotNullParameter(configManager, "configManager");
        this.config = configManager;
    }

    @Override
    public void doTask() {
        // A closed wallpaper returns before the flag is read, so the flag stays set for a later
        // run.
        if (!this.config.isOpenWallpaper()) {
            finish(false);
            return;
        }
        SharedPreferences sharedPreferences = SpHelper.INSTANCE.getPreferences(SpTable.SP_TABLE_COMMON);
        // The flag defaults to true; once cleared, later runs yield false.
        if (!sharedPreferences.getBoolean("comm_app_first_soft_codec", true)) {
            finish(false);
            return;
        }
        SelectWallpaper wall = this.config.readSelectWallpaper();
        if (wall != null) {
            if (wall.getPlayType() != PlayType.VIDEO) {
                finish(false);
                return;
            }
            // The flag is cleared before finishing, so the true result is produced once per stored
            // preferences.
            SpEditor.putBoolean(sharedPreferences, "comm_app_first_soft_codec", false);
            finish(true);
        }
    }
}
