package app.task;

import app.task2.Task;

import com.landaren.desktopportal.config.WallpaperConfig;

import i.b3.w.Intrinsics;
import m.c.a.NotNull;

/**
 * Reports true when the wallpaper is not open, so the result is the inverse of isOpenWallpaper.
 */
public final class WallpaperOpenTask extends Task<Boolean> {

    @NotNull
    public final WallpaperConfig config;

    public WallpaperOpenTask(@NotNull WallpaperConfig config) {
        Intrinsics.e(config, "config");
        this.config = config;
    }

    @Override
    public void doTask() {
        // Inverted on purpose: the result means the wallpaper is closed.
        boolean closed = !this.config.isOpenWallpaper();
        finish2(Boolean.valueOf(closed));
    }

    @NotNull
    public final WallpaperConfig getConfig() {
        return this.config;
    }
}
