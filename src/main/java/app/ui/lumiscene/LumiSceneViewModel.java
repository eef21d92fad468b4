/*
 * Keeps the Lumi scene switch in step between WallpaperConfig and the UI. The current mode starts
 * from the stored config value. Each update writes the config first and then publishes the new
 * state to two observable streams, which are exposed read-only.
 */
package app.ui.lumiscene;

import androidx.lifecycle.LiveData;

import com.landaren.desktopportal.config.WallpaperConfig;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import org.jetbrains.annotations.NotNull;

public final class LumiSceneViewModel extends ViewModel {

    public final MutableLiveData<Boolean> lumiSceneMode;

    public final MutableLiveData<Boolean> lumiSceneChange;

    @NotNull
    public final WallpaperConfig wallpaperConfig;

    public LumiSceneViewModel(@NotNull WallpaperConfig wallpaperConfig) {
        this.wallpaperConfig = wallpaperConfig;
        final boolean lumiSceneRoom = wallpaperConfig.isLumiSceneRoom();
        // Seeded from the stored value, so observers receive the current mode as soon as they
        // subscribe.
        this.lumiSceneMode = new MutableLiveData<>(lumiSceneRoom);
        // Has no initial value, so its observers hear only values set by updateLumiScene, not the
        // startup state.
        this.lumiSceneChange = new MutableLiveData<>();
    }

    /**
     * Uses LiveData.setValue, so this must be called on the main thread. Both streams receive the
     * same value right after the config is written.
     */
    public final void updateLumiScene(boolean isChecked) {
        wallpaperConfig.setLumiSceneMode(isChecked);
        lumiSceneMode.setValue(isChecked);
        lumiSceneChange.setValue(isChecked);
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
