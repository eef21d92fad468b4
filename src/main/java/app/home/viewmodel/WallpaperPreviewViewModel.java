/*
 * Decides, for a chosen wallpaper, whether its preview can be shown at once or must be downloaded
 * first. selectWallpaperById finds the WallpaperBean through WallpaperConfig and hands it to
 * selectOrDownload2, which builds a WallpaperLooperBean and either publishes it on
 * previewLooperData or asks PreviewDownloadManager to fetch it and then publishes the bean on
 * wallpaperSelectData. Per-wallpaper download results are read through observePreviewDownload2,
 * which caches one LiveData per id.
 */
package app.home.viewmodel;

import androidx.lifecycle.LiveData;

import app.log.Logger;
import app.image.glide.WallpaperUtilsKt;

import com.landaren.desktopportal.bean.WallpaperBean;
import com.landaren.desktopportal.bean.WallpaperDownloadResult;
import com.landaren.desktopportal.bean.WallpaperLooperBean;
import com.landaren.desktopportal.config.WallpaperConfig;
import com.landaren.desktopportal.main.looperip.PreviewDownloadManager;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * 描述：壁纸是的预览对象
 */
public final class WallpaperPreviewViewModel extends ViewModel {

    @NotNull
    public PreviewDownloadManager downloadManager;
    @NotNull
    public WallpaperConfig wallpaperConfig;

    /**
     * 可预览的数据更新事件
     */
    public MutableLiveData<WallpaperLooperBean> previewLooperData;
    /**
     * 下载任务提交成功后通知的壁纸
     */
    public MutableLiveData<WallpaperBean> wallpaperSelectData;

    /**
     * Keyed by wallpaper id; nothing in this class removes entries, and setDownloadManager leaves
     * them in place, so ids already cached keep the LiveData from the earlier manager.
     */
    public Map<String, LiveData<WallpaperDownloadResult>> downloadLiveDataMap;
    public WallpaperPreviewViewModel(@NotNull PreviewDownloadManager downloadManager, @NotNull WallpaperConfig wallpaperConfig) {
        Intrinsics.checkNotNullParameter(downloadManager, "downloadManager");
        Intrinsics.checkNotNullParameter(wallpaperConfig, "wallpaperConfig");
        this.downloadManager = downloadManager;
        this.wallpaperConfig = wallpaperConfig;
        this.previewLooperData = new MutableLiveData<>();
        this.wallpaperSelectData = new MutableLiveData<>();
        this.downloadLiveDataMap = new LinkedHashMap<>();
    }

    /**
     * 默认参数调用入口，mask 第 2 位为 1 时 isOpen 取 false
     */
    public static void selectWallpaperById$default(WallpaperPreviewViewModel viewModel, String wallpaperId,
            boolean isOpen, int mask, Object marker) {
        // Mask bit 2 forces isOpen to false, so mask 2 with isOpen true still selects with false;
        // bit 1 is not read, so wallpaperId is always the passed value, and marker is ignored.
        viewModel.selectWallpaperById(wallpaperId, (mask & 2) != 0 ? false : isOpen);
    }

    public final void setWallpaperConfig(@NotNull WallpaperConfig wallpaperConfig) {
        Intrinsics.checkNotNullParameter(wallpaperConfig, "<set-?>");
        this.wallpaperConfig = wallpaperConfig;
    }

    public final void setDownloadManager(@NotNull PreviewDownloadManager downloadManager) {
        Intrinsics.checkNotNullParameter(downloadManager, "<set-?>");
        this.downloadManager = downloadManager;
    }


    public final void selectWallpaperById(@NotNull String wallpaperId, boolean isOpen) {
        Intrinsics.checkNotNullParameter(wallpaperId, "wallpaperId");
        // The in-memory list is tried first, then the wallpaper directory; if both give null the
        // call does nothing, with no further log for the directory miss.
        WallpaperBean wallpaperFromList = wallpaperConfig.getWallpaperFromList(wallpaperId);

        if (wallpaperFromList == null) {
            Logger.INSTANCE.d("selectOrDownload() called with: wallpaperId = " + wallpaperId + ", isOpen = " + isOpen + ", list is empty,readFromDir");
            wallpaperFromList = wallpaperConfig.readWallpaperFromDir(wallpaperId);
        }

        if (wallpaperFromList != null) {
            this.selectOrDownload2(wallpaperFromList, isOpen);
        }
    }

    @NotNull
    public final LiveData<WallpaperDownloadResult> observePreviewDownload2(@NotNull String wallpaperId) {
        Intrinsics.checkNotNullParameter(wallpaperId, "wallpaperId");
        // The first call for an id asks the manager for its result LiveData and stores it; later
        // calls return the stored object, so every observer of one id shares it.
        LiveData<WallpaperDownloadResult> result = downloadLiveDataMap.get(wallpaperId);

        if (result == null) {
            Logger.INSTANCE.log("observePreviewDownload() called with " + wallpaperId);
            result = downloadManager.getOrCreateResult(wallpaperId);
            downloadLiveDataMap.put(wallpaperId, result);
        }

        return result;
    }

    public final void selectOrDownload2(@NotNull WallpaperBean wallpaperBean, boolean isOpen) {
        Intrinsics.checkNotNullParameter(wallpaperBean, "wallpaperBean");
        WallpaperLooperBean looper = WallpaperUtilsKt.getLooperVideoBean(wallpaperBean, app.util2.AppUtils.getApplication(), isOpen);
        Logger.INSTANCE.log("selectOrDownload() called with: wallpaperBean = " + wallpaperBean.getId() + ", isOpen = " + isOpen + ", looper = " + looper);
        String previewingVideoUrl = looper.getPreviewingVideoUrl();
        boolean isBlank;

        // Null or whitespace-only URLs count as blank; for example, "  " takes the download path
        // below.
        if (previewingVideoUrl != null && !StringsKt.isBlank((CharSequence) previewingVideoUrl)) {
            isBlank = false;
        } else {
            isBlank = true;
        }

        // A non-blank previewing video URL means the preview is published at once, without
        // checking files or downloads.
        if (!isBlank) {
            this.previewLooperData.setValue(looper);
        } else {
            // Checked before the file test, so selecting the same id again while its download runs
            // submits nothing and publishes nothing.
            if (this.downloadManager.isRunning(looper.getId())) {
                Logger.INSTANCE.d("selectOrDownload: downloadManager.queryIsRunning at " + looper.getId());
                return;
            }

            // A file already at localPath is treated as complete and published directly.
            if ((new File(looper.getLocalPath())).exists()) {
                Logger.INSTANCE.d("selectOrDownload: File(preview.localPath).exists, update previewSelectLiveData");
                this.previewLooperData.setValue(looper);
                return;
            }

            // The id, remote URL, local path and sign go to the manager; a false return leaves
            // both LiveData untouched.
            boolean submitSuccess = this.downloadManager.requestDownload(looper.getId(), looper.getRemoteUrl(), looper.getLocalPath(), looper.getSign());

            if (submitSuccess) {
                Logger.INSTANCE.d("selectOrDownload: submit success! at " + looper.getId() + ":" + looper.getKey());
                // On success the bean, not the looper, is published to wallpaperSelectData;
                // progress is observed through observePreviewDownload2.
                this.wallpaperSelectData.setValue(wallpaperBean);
            } else {
                Logger.INSTANCE.d("selectOrDownload: error! not exist && not running??");
            }
        }

    }

    @NotNull
    public final PreviewDownloadManager getDownloadManager() {
        return this.downloadManager;
    }

    @NotNull
    public final LiveData<WallpaperBean> getWallpaperSelectData() {
        return this.wallpaperSelectData;
    }

    @NotNull
    public final LiveData<WallpaperLooperBean> getPreviewLooperData() {
        return this.previewLooperData;
    }

    @NotNull
    public final WallpaperConfig getWallpaperConfig() {
        return this.wallpaperConfig;
    }


}
