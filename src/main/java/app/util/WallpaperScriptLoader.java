/*
 * Makes sure the wallpaper script is unpacked before playback needs it, using the script config
 * stored in the wallpaper config.
 */
package app.util;

import android.util.Log;

import app.player.bridge.PlaylistFiles;
import app.util2.AppUtils;
import com.landaren.desktopportal.bean.WallpaperScriptConfig;
import com.landaren.desktopportal.config.ConfigManager;
import com.landaren.desktopportal.config.WallpaperConfig;

public final class WallpaperScriptLoader {

    /**
     * Does nothing while the script files are available; otherwise the script is unpacked before
     * its triple list is saved.
     */
    public static final void prepareWallpaperScript() {
        // The config is read on every call, even when the script files already exist.
        WallpaperConfig wallpaperConfig = ConfigManager.INSTANCE.getWallpaperConfig(AppUtils.getApplication());
        if (!PlaylistFiles.isAvailable()) {
            WallpaperScriptConfig wallpaperScriptConfig = wallpaperConfig.getScriptConfig();
            if (wallpaperScriptConfig != null) {
                wallpaperConfig.unzipScript(wallpaperScriptConfig);
                wallpaperConfig.saveTripleList(wallpaperScriptConfig);
            } else {
                // With no script config nothing is unpacked, so the files stay unavailable and a
                // later call tries again.
                Log.e("ResourceUtils", "fatal zip not found!");
            }
        }
    }

}
