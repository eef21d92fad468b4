/*
 * Startup step that prepares the shared wallpaper manager taken from ConfigManager. It initializes
 * the manager with the context, requests an info update, registers a path callback, and then lets
 * the chain continue.
 */
package app.startup.task;

import android.content.Context;

import app.wallpaper.WallpaperManager2;

import com.landaren.desktopportal.config.ConfigManager;

import org.jetbrains.annotations.NotNull;

public final class ConfigManagerTask extends InitTask {

    private final void applyWallpaperManager(final Context context) {
        WallpaperManager2 manager = ConfigManager.INSTANCE.getWallpaperManager();
        manager.init2(context, false);
        // Both calls run after init2 on the same instance. Each passes the manager plus null and
        // mask 1, the same default-argument calling shape that InitTask.failureWithDefaults
        // handles.
        WallpaperManager2.requestInfoUpdate(manager, null, 1, null);
        WallpaperManager2.registerPathCallback$default(manager, null, 1, null);
    }

    @Override
    public void doAction(@NotNull Context context) {
        applyWallpaperManager(context);
        this.success();
    }

    @NotNull
    @Override
    public String getTaskName() {
        return "ConfigManagerTask";
    }
}
