/*
 * Background task that picks which wallpaper's raw id the preview should show and delivers it
 * through finish. It first derives a scene from the config and then tries four sources in order:
 * the looper selection held in the preview view model, the saved selection, the first default
 * wallpaper for the scene, and finally the first local wallpaper of any scene. Each lookup reads
 * the "defaultGroup" local list from WallpaperConfig, and the first tier that matches wins.
 */
package app.wallpaper.channel.lumi;

import com.landaren.desktopportal.bean.WallpaperBean;
import com.landaren.desktopportal.bean.WallpaperLooperBean;
import com.landaren.desktopportal.config.WallpaperConfig;
import com.landaren.videowallpaper.data.SelectWallpaper;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

import java.util.List;

import org.jetbrains.annotations.NotNull;

import app.home.viewmodel.WallpaperPreviewViewModel;
import app.image.glide.WallpaperUtilsKt;
import app.log.Logger;
import app.task2.Task;

public final class PreviewRefreshTask extends Task<String> {
   public final WallpaperConfig wallpaperConfig;
   public final WallpaperPreviewViewModel previewVideoModel;

   public PreviewRefreshTask(@NotNull WallpaperConfig configManager, @NotNull WallpaperPreviewViewModel previewVideoModel) {
      super();
      Intrinsics.checkNotNullParameter(configManager, "configManager");
      Intrinsics.checkNotNullParameter(previewVideoModel, "previewVideoModel");
      this.wallpaperConfig = configManager;
      this.previewVideoModel = previewVideoModel;
   }

   /**
    * Linear scan that returns the first bean whose id and scene both match, or null. An id that
    * exists only under the other scene therefore does not count.
    */
   private final WallpaperBean findWallpaper(String id, String group, String scene) {
      for (WallpaperBean it : this.wallpaperConfig.getLocalListItemWallpaper(group)) {
         if (Intrinsics.areEqual(it.getId(), id) && Intrinsics.areEqual(WallpaperUtilsKt.getScene(it), scene)) {
            return it;
         }
      }
      return null;
   }

   // Picks the preview wallpaper: looper selection, then saved selection, then the scene default, then the first local one.
   @Override
   public void doTask() {
      String scene;
      // The scene string decides which wallpapers tiers one to three accept.
      if (this.wallpaperConfig.isLumiSceneRoom()) {
         scene = "lumiRoom";
      } else {
         scene = "default";
      }

      WallpaperLooperBean looperBean = this.previewVideoModel.getPreviewLooperData().getValue();
      String looperId;
      if (looperBean != null) {
         looperId = looperBean.getId();
      } else {
         looperId = null;
      }

      WallpaperBean found;
      String rawId;
      // The assignment inside the condition runs only when looperId is non-null, and a null found
      // falls through to the saved selection.
      if (looperId == null || (found = this.findWallpaper(looperId, "defaultGroup", scene)) == null) {
         SelectWallpaper selectWallpaper = this.wallpaperConfig.readSelectWallpaper();
         String selectId;
         if (selectWallpaper != null) {
            selectId = selectWallpaper.getId();
         } else {
            selectId = null;
         }

         if (selectId != null && (found = this.findWallpaper(selectId, "defaultGroup", scene)) != null) {
            Logger.INSTANCE.log("MainPreviewRefreshTask() called, 2.cond with " + found);
            rawId = WallpaperUtilsKt.getRawId(found);
         } else {
            List<WallpaperBean> localWallpapers = this.wallpaperConfig.getLocalListItemWallpaper("defaultGroup");
            WallpaperBean defaultBean = null;
            for (WallpaperBean bean : localWallpapers) {
               // The break keeps the earliest default bean in list order. A default bean for the
               // other scene is skipped.
               if (bean.isDefault() && Intrinsics.areEqual(WallpaperUtilsKt.getScene(bean), scene)) {
                  defaultBean = bean;
                  break;
               }
            }

            if (defaultBean != null) {
               Logger.INSTANCE.log("MainPreviewRefreshTask() called, 3.cond with " + defaultBean);
               rawId = WallpaperUtilsKt.getRawId(defaultBean);
            } else {
               // This last fallback ignores the scene and takes whatever comes first in the list.
               WallpaperBean backupBean = CollectionsKt.firstOrNull(localWallpapers);
               if (backupBean == null) {
                  // With an empty local list the task returns without calling finish, so no
                  // result is ever delivered.
                  return;
               }

               Logger.INSTANCE.log("MainPreviewRefreshTask() called, 4.cond backup with " + backupBean);
               rawId = WallpaperUtilsKt.getRawId(backupBean);
            }
         }
      } else {
         Logger.INSTANCE.log("MainPreviewRefreshTask() called, 1.cond with " + found);
         rawId = WallpaperUtilsKt.getRawId(found);
      }

      // Reached from all three branches that found a bean, each of which has already set rawId.
      this.finish(rawId);
   }
}
