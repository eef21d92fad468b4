/*
 * Finishes at once with true when the config reports the wallpaper as not open and false when it
 * is open, so callers receive the closed state rather than the open state.
 */
package app.task;

import app.task2.Task;

import com.landaren.desktopportal.config.WallpaperConfig;

import kotlin.jvm.internal.Intrinsics;
import org.jetbrains.annotations.NotNull;

public final class WallpaperOpenTask extends Task<Boolean> {

    @NotNull
    public final WallpaperConfig config;

    public WallpaperOpenTask(@NotNull WallpaperConfig config) {
        Intrinsics.checkNotNullParameter(config, "config");
        this.config = config;
    }

    @Override
    public void doTask() {
        boolean closed = !this.config.isOpenWallpaper();
        finish(Boolean.valueOf(closed));
    }

    @NotNull
    public final WallpaperConfig getConfig() {
        return this.config;
    }
}
