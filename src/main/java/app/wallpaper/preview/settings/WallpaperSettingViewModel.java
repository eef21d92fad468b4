/*
 * ViewModel that exposes wallpaper settings as LiveData and writes color-mode changes back to
 * WallpaperConfig. lumiColorModeLive starts with the stored custom-mode flag, while the
 * toggle-visibility and secondary live data start empty until something posts to them.
 * toggleLumiColorMode flips the stored flag and posts the new value to both color-mode streams.
 */
package app.wallpaper.preview.settings;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.landaren.desktopportal.config.WallpaperConfig;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

public final class WallpaperSettingViewModel extends ViewModel {
   @NotNull
   public WallpaperConfig wallpaperConfig;
   public MutableLiveData<Boolean> toggleVisibilityLive;
   public MutableLiveData<Boolean> lumiColorModeLive;
   public MutableLiveData<Boolean> colorModeSecondaryLive;

   public WallpaperSettingViewModel(@NotNull WallpaperConfig wallpaperConfig) {
      super();
      Intrinsics.checkNotNullParameter(wallpaperConfig, "wallpaperConfig");
      this.wallpaperConfig = wallpaperConfig;
      this.toggleVisibilityLive = new MutableLiveData<>();
      // The config is read only here and in toggleLumiColorMode. Replacing it through
      // setWallpaperConfig does not refresh this value.
      this.lumiColorModeLive = new MutableLiveData<>(this.wallpaperConfig.isLumiColorModeCustom());
      this.colorModeSecondaryLive = new MutableLiveData<>();
   }

   @NotNull
   public final WallpaperConfig getWallpaperConfig() {
      return this.wallpaperConfig;
   }

   public final void setWallpaperConfig(@NotNull WallpaperConfig wallpaperConfig) {
      Intrinsics.checkNotNullParameter(wallpaperConfig, "<set-?>");
      this.wallpaperConfig = wallpaperConfig;
   }

   @NotNull
   public final LiveData<Boolean> getLumiColorModeLive() {
      return this.lumiColorModeLive;
   }

   @NotNull
   public final LiveData<Boolean> getColorModeSecondaryLive() {
      return this.colorModeSecondaryLive;
   }

   @NotNull
   public final LiveData<Boolean> getToggleVisibleLive() {
      return this.toggleVisibilityLive;
   }

   // Default-argument bridge: mask bit 1 resets visible to false.
   public static void setToggleVisible$default(WallpaperSettingViewModel viewModel, boolean visible, int mask, Object marker) {
      // Mask bit 1 stands for an omitted argument, which defaults to hidden.
      if ((mask & 1) != 0) {
         visible = false;
      }

      viewModel.setToggleVisible(visible);
   }

   public final void setToggleVisible(boolean visible) {
      // postValue hands the value to the main thread later, so rapid calls can merge and only the
      // last value is delivered.
      this.toggleVisibilityLive.postValue(visible);
   }

   public final void toggleLumiColorMode() {
      boolean lumiColorModeCustom = this.wallpaperConfig.isLumiColorModeCustom();
      // The old flag is read before the write, so the config and both posts get the same new
      // value. For example, true becomes false everywhere.
      this.wallpaperConfig.setLumiColorMode(lumiColorModeCustom ^ true);
      this.lumiColorModeLive.postValue(lumiColorModeCustom ^ true);
      this.colorModeSecondaryLive.postValue(lumiColorModeCustom ^ true);
   }
}
