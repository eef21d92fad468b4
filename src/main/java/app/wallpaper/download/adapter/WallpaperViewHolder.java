/*
 * RecyclerView holder for wallpaper list items that delegates binding to its item view. When that
 * view implements ItemBinder, it receives the wallpaper and position; otherwise bind does nothing.
 */
package app.wallpaper.download.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.landaren.desktopportal.bean.WallpaperBean;

import app.recycler.item.ItemBinder;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

/**
 * 壁纸列表的 holder
 */
public final class WallpaperViewHolder extends RecyclerView.ViewHolder {

    public WallpaperViewHolder(@NotNull View contextView) {
        super(contextView);
        Intrinsics.checkNotNullParameter(contextView, "contextView");
    }

    public final void bind( @NotNull WallpaperBean item, int position) {
        Intrinsics.checkNotNullParameter(item, "item");
        WallpaperViewHolder holder = this;
        // The cast is guarded by instanceof, so item views that are not ItemBinder are skipped
        // without throwing.
        ItemBinder binder = (ItemBinder) (holder.itemView instanceof ItemBinder ? holder.itemView : null);
        if (binder != null) {
            binder.bind(item, position);
        }
    }


}
