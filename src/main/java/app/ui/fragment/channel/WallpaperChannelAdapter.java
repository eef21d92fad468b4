/*
 * Adapter for wallpaper channel lists on HeaderFooterAdapter, with one item type and a binder
 * built from the stored context.
 */
package app.ui.fragment.channel;

import android.content.Context;

import com.landaren.desktopportal.bean.WallpaperChannelBean;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.Nullable;

import app.recycler.adapter.HeaderFooterAdapter;
import app.recycler.item.ItemBinder;

import org.jetbrains.annotations.NotNull;

public final class WallpaperChannelAdapter extends HeaderFooterAdapter<WallpaperChannelBean> {
   public final Context context;

   public WallpaperChannelAdapter(@NotNull Context context) {
      Intrinsics.checkNotNullParameter(context, "context");
      this.context = context;
   }

   @Override
   public int getItemType(@NotNull WallpaperChannelBean wallpaperChannelBean) {
      Intrinsics.checkNotNullParameter(wallpaperChannelBean, "data");
      // Every bean maps to type 0, so getItemBinder always receives 0.
      return 0;
   }

   @Override
   @Nullable
   public ItemBinder<WallpaperChannelBean> getItemBinder(int i) {
      // Each call builds a new ChannelItemView from the stored context, whatever type is passed.
      return new ChannelItemView(this.context);
   }
}
