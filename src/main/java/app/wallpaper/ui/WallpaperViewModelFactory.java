/*
 * Creates the wallpaper UI's view models by exact class match and gives each one the configs and
 * download managers it needs. As an AbstractSavedStateViewModelFactory, it has create called by
 * the framework with a key, the requested class and a SavedStateHandle built from the owner given
 * at construction. That handle is only logged and goes to none of the view models. Any class
 * outside the fixed list ends in an IllegalArgumentException.
 */
package app.wallpaper.ui;

import android.os.Bundle;

import com.landaren.desktopportal.config.SettingConfig;
import com.landaren.desktopportal.config.WallpaperConfig;
import com.landaren.desktopportal.main.looperip.PreviewDownloadManager;

import androidx.lifecycle.AbstractSavedStateViewModelFactory;
import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.ViewModel;

import androidx.savedstate.SavedStateRegistryOwner;

import app.log.Logger;
import app.home.viewmodel.HomeUiViewModel;
import app.home.viewmodel.WallpaperPreviewViewModel;
import app.wallpaper.detail.viewmodel.VisibilityViewModel;
import app.wallpaper.download.WallpaperDownloadViewModel;
import app.wallpaper.download.WallpaperDownloader;
import app.ui.channel.viewmodel.BlurStateViewModel;
import app.ui.channel.viewmodel.ChannelViewModel;
import app.ui.channel.viewmodel.PopupStackViewModel;
import app.ui.channel.viewmodel.TouchEventViewModel;
import app.ui.channel.viewmodel.WallpaperListViewModel;
import app.wallpaper.preview.settings.WallpaperSettingViewModel;
import app.list.color.WallpaperColorViewModel;
import app.localres.sort.viewmodel.SortViewModel;
import app.ui.lumiscene.LumiSceneViewModel;
import app.ui.playlist.PlaylistViewModel2;
import app.ui.playlist.WallpaperViewModel;
import app.wallpaper.ui.bottombar.BottomBarViewModel;
import app.wallpaper.ui.bottombar.IndexViewModel;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A ViewModelProvider caches each model it gets from this factory under its key, so create runs
 * once per key in a given ViewModelStore.
 */
public final class WallpaperViewModelFactory extends AbstractSavedStateViewModelFactory {

    /**
     * The same reference goes to every view model here that takes a WallpaperConfig: color,
     * download, preview, setting, playlist and scene.
     */
    public final WallpaperConfig wallpaperConfig;
    public final SettingConfig settingConfig;
    /**
     * Passed only to WallpaperDownloadViewModel.
     */
    public final WallpaperDownloader downloadHelper;
    /**
     * Passed only to WallpaperPreviewViewModel.
     */
    public final PreviewDownloadManager previewDownloadManager;

    public WallpaperViewModelFactory(
            @NotNull SavedStateRegistryOwner owner,
            @Nullable Bundle defaultArgs,
            @NotNull WallpaperConfig wallpaperConfig,
            @NotNull SettingConfig settingConfig,
            @NotNull WallpaperDownloader downloadHelper,
            @NotNull PreviewDownloadManager previewDownloadManager) {
        // The superclass keeps the owner and defaultArgs and uses them to build the
        // SavedStateHandle passed into create.
        super(owner, defaultArgs);
        this.wallpaperConfig = wallpaperConfig;
        this.settingConfig = settingConfig;
        this.downloadHelper = downloadHelper;
        this.previewDownloadManager = previewDownloadManager;
    }

    @Override
    public <T extends ViewModel> T create(
            @NotNull String key, @NotNull Class<T> modelClass, @NotNull SavedStateHandle handle) {
        // Logs every request before matching, including requests that end in the exception below.
        Logger.INSTANCE.debug("create() called with: key = " + key + ", modelClass = " + modelClass + ", handle = " + handle);

        // equals on Class is an exact-type match, so a subclass of a listed view model does not
        // match its parent and falls through to the exception. For example, SortViewModel.class
        // yields a new no-argument SortViewModel, while a subclass of it throws. Each cast to T
        // holds because the new object's class equals modelClass.
        if (modelClass.equals(WallpaperColorViewModel.class)) {
            //noinspection unchecked
            return (T) new WallpaperColorViewModel(wallpaperConfig);
        } else if (modelClass.equals(WallpaperDownloadViewModel.class)) {
            //noinspection unchecked
            return (T) new WallpaperDownloadViewModel(downloadHelper, wallpaperConfig);
        } else if (modelClass.equals(SortViewModel.class)) {
            //noinspection unchecked
            return (T) new SortViewModel();
        } else if (modelClass.equals(WallpaperPreviewViewModel.class)) {
            //noinspection unchecked
            return (T) new WallpaperPreviewViewModel(previewDownloadManager, wallpaperConfig);
        } else if (modelClass.equals(TouchEventViewModel.class)) {
            //noinspection unchecked
            return (T) new TouchEventViewModel();
        } else if (modelClass.equals(WallpaperSettingViewModel.class)) {
            //noinspection unchecked
            return (T) new WallpaperSettingViewModel(wallpaperConfig);
        } else if (modelClass.equals(VisibilityViewModel.class)) {
            //noinspection unchecked
            return (T) new VisibilityViewModel();
        } else if (modelClass.equals(WallpaperViewModel.class)) {
            //noinspection unchecked
            return (T) new WallpaperViewModel();
        } else if (modelClass.equals(PlaylistViewModel2.class)) {
            //noinspection unchecked
            return (T) new PlaylistViewModel2(wallpaperConfig);
        } else if (modelClass.equals(BottomBarViewModel.class)) {
            //noinspection unchecked
            return (T) new BottomBarViewModel();
        } else if (modelClass.equals(LumiSceneViewModel.class)) {
            //noinspection unchecked
            return (T) new LumiSceneViewModel(wallpaperConfig);
        } else if (modelClass.equals(BlurStateViewModel.class)) {
            //noinspection unchecked
            return (T) new BlurStateViewModel();
        } else if (modelClass.equals(PopupStackViewModel.class)) {
            //noinspection unchecked
            return (T) new PopupStackViewModel();
        } else if (modelClass.equals(ChannelViewModel.class)) {
            //noinspection unchecked
            return (T) new ChannelViewModel();
        } else if (modelClass.equals(IndexViewModel.class)) {
            //noinspection unchecked
            return (T) new IndexViewModel();
        } else if (modelClass.equals(HomeUiViewModel.class)) {
            //noinspection unchecked
            return (T) new HomeUiViewModel();
        } else if (modelClass.equals(WallpaperListViewModel.class)) {
            //noinspection unchecked
            return (T) new WallpaperListViewModel();
        }

        // Reached for any class not matched above. The message carries both the provider key and
        // the class.
        throw new IllegalArgumentException("unknown ViewModel class " + key + ",modelClass" + modelClass);
    }
}
