/*
 * Builds a WallpaperViewModelFactory for a fragment or an activity. The caller becomes the
 * saved-state owner, with no default arguments. The factory also gets the wallpaper and setting
 * configs that ConfigManager returns for the application context, plus the shared downloader
 * singletons. Each call makes a new factory, and the two overloads differ only in the owner type.
 */
package app.wallpaper.ui;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.landaren.desktopportal.config.ConfigManager;
import com.landaren.desktopportal.main.looperip.PreviewDownloadManager;

import app.util2.AppUtils;
import app.wallpaper.download.WallpaperDownloader;

import org.jetbrains.annotations.NotNull;

public final class ViewModelFactoryKt {

    @NotNull
    public static final WallpaperViewModelFactory getViewModelFactory(@NotNull Fragment $this$getViewModelFactory) {
        // The fragment is the saved-state registry owner, so the SavedStateHandles restore from
        // the fragment's saved state. Null defaultArgs means they start empty when nothing is
        // restored.
        WallpaperViewModelFactory viewModelFactory =
                new WallpaperViewModelFactory(
                        $this$getViewModelFactory,
                        null,
                        ConfigManager.INSTANCE.getWallpaperConfig(AppUtils.getApplication()),
                        ConfigManager.INSTANCE.getSettingConfig(AppUtils.getApplication()),
                        WallpaperDownloader.INSTANCE,
                        PreviewDownloadManager.INSTANCE);
        return viewModelFactory;
    }

    @NotNull
    public static final WallpaperViewModelFactory getViewModelFactory(@NotNull AppCompatActivity $this$getViewModelFactory) {
        // The activity is the saved-state registry owner here, so the SavedStateHandles restore
        // from the activity's saved state rather than a fragment's.
        WallpaperViewModelFactory viewModelFactory =
                new WallpaperViewModelFactory(
                        $this$getViewModelFactory,
                        null,
                        ConfigManager.INSTANCE.getWallpaperConfig(AppUtils.getApplication()),
                        ConfigManager.INSTANCE.getSettingConfig(AppUtils.getApplication()),
                        WallpaperDownloader.INSTANCE,
                        PreviewDownloadManager.INSTANCE);
        return viewModelFactory;
    }
}
