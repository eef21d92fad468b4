/*
 * Decides whether the wallpaper preview must jump to the default list item. It resolves the
 * wallpaper now shown by the preview view model through the config. When that wallpaper is a style
 * one whose raw id is missing from the adapter's items, it selects the adapter's first default
 * item through the view model. The result is the id of the reselected item, or null whenever
 * nothing changes.
 */
package app.task;

import app.home.viewmodel.WallpaperPreviewViewModel;
import app.image.glide.WallpaperUtilsKt;
import app.log.Logger;
import app.task2.Task;
import app.wallpaper.download.adapter.LumiWallpaperAdapter;

import com.landaren.desktopportal.bean.WallpaperBean;
import com.landaren.desktopportal.bean.WallpaperLooperBean;
import com.landaren.desktopportal.bean.vo.LumiListVO;
import com.landaren.desktopportal.config.WallpaperConfig;

import kotlin.jvm.internal.Intrinsics;
import org.jetbrains.annotations.NotNull;

import java.util.List;

public final class PreviewFocusTask extends Task<String> {
    @NotNull
    public final WallpaperConfig config;
    @NotNull
    public final LumiWallpaperAdapter adapter;
    public final WallpaperPreviewViewModel previewViewModel;

    /**
     * All three collaborators are required; the task only reads the config and adapter, and it may
     * change the selection in the view model.
     */
    public PreviewFocusTask(@NotNull WallpaperConfig config, @NotNull LumiWallpaperAdapter adapter, @NotNull WallpaperPreviewViewModel previewViewModel) {
        Intrinsics.checkNotNullParameter(config, "config");
        Intrinsics.checkNotNullParameter(adapter, "adapter");
        Intrinsics.checkNotNullParameter(previewViewModel, "previewViewModel");
        this.config = config;
        this.adapter = adapter;
        this.previewViewModel = previewViewModel;
    }

    @Override
    public void doTask() {
        WallpaperLooperBean looperBean;
        WallpaperBean wallpaperBean;
        // No preview value, or an id the config cannot resolve, both lead to a null result below.
        if ((looperBean = previewViewModel.getPreviewLooperData().getValue()) != null) {
            wallpaperBean = config.getWallpaperFromList(looperBean.getId());
        } else {
            wallpaperBean = null;
        }
        if (wallpaperBean != null) {
            if (!WallpaperUtilsKt.isStyle(wallpaperBean)) {
                Logger.INSTANCE.debug("MainPreviewFocusTask() called: preview = " + wallpaperBean.getId() + ", not style not reselect");
                finish(null);
                return;
            }
            List<LumiListVO> items = adapter.getItems();
            boolean inLumiList = false;
            for (LumiListVO item : items) {
                // Items are matched against the wallpaper's raw id rather than its id, so a bean
                // whose id differs from its raw id still counts as listed when an item carries
                // that raw id.
                if (Intrinsics.areEqual(item.getId(), WallpaperUtilsKt.getRawId(wallpaperBean))) {
                    inLumiList = true;
                    break;
                }
            }
            if (inLumiList) {
                Logger.INSTANCE.debug("MainPreviewFocusTask() called: preview = " + wallpaperBean.getId() + ", is already in lumi list, not reselect");
                finish(null);
                return;
            }
            // previewed wallpaper is not in the lumi list: fall back to the default item
            LumiListVO defaultItem = null;
            // Only the first item flagged as default is used; when there is none, the preview is
            // left alone and null is returned.
            for (LumiListVO item : adapter.getItems()) {
                if (item.isDefault()) {
                    defaultItem = item;
                    break;
                }
            }
            if (defaultItem != null) {
                Logger.INSTANCE.debug("MainPreviewFocusTask() called: preview = " + wallpaperBean.getId() + ", preview reselect to " + defaultItem.getId());
                // The mask 2 makes the boolean argument take its declared default.
                WallpaperPreviewViewModel.selectWallpaperById$default(previewViewModel, defaultItem.getId(), false, 2, null);
                finish(defaultItem.getId());
            } else {
                finish(null);
            }
        } else {
            finish(null);
        }
    }

    @NotNull
    public final WallpaperConfig getConfig() {
        return this.config;
    }

    @NotNull
    public final LumiWallpaperAdapter getAdapter() {
        return this.adapter;
    }
}
