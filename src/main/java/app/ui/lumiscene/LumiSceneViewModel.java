package app.ui.lumiscene;

import androidx.lifecycle.LiveData;

import com.landaren.desktopportal.config.WallpaperConfig;

import d.q.h0;
import d.q.t0;

import org.jetbrains.annotations.NotNull;

/**
 * Holds the LumiScene toggle state; the stored config is the source of truth and the two live
 * values mirror it for observers.
 */
public final class LumiSceneViewModel extends t0 {

    public final h0<Boolean> lumiSceneMode;

    public final h0<Boolean> lumiSceneChange;

    @NotNull
    public final WallpaperConfig wallpaperConfig;

    public LumiSceneViewModel(@NotNull WallpaperConfig wallpaperConfig) {
        this.wallpaperConfig = wallpaperConfig;
        final boolean lumiSceneRoom = wallpaperConfig.isLumiSceneRoom();
        this.lumiSceneMode = new h0<>(lumiSceneRoom);
        this.lumiSceneChange = new h0<>();
    }

    /**
     * Persists first, then publishes, so observers reading the config on either change see the new
     * value.
     */
    public final void updateLumiScene(boolean isChecked) {
        wallpaperConfig.setLumiSceneMode(isChecked);
        lumiSceneMode.b(isChecked);
        lumiSceneChange.b(isChecked);
    }

    @NotNull
    public final LiveData<Boolean> getLumiSceneMode() {
        return lumiSceneMode;
    }

    @NotNull
    public final LiveData<Boolean> getLumiSceneChange() {
        return lumiSceneChange;
    }

    @NotNull
    public final WallpaperConfig getWallpaperConfig() {
        return wallpaperConfig;
    }
}
