/*
 * Wraps one list row and forwards each bind to the row view itself, passing the wallpaper wrapper
 * and its position, when that view implements ItemBinder.
 */
package app.localres.sort.viewmodel;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.recycler.item.ItemBinder;

import com.landaren.desktopportal.ui.setting.manager.list.WrapperWallpaperBean;

import org.jetbrains.annotations.NotNull;

public final class WallpaperViewHolder extends RecyclerView.ViewHolder {

    public WallpaperViewHolder(@NotNull View contextView) {
        super(contextView);
    }

    public final void bind(@NotNull WrapperWallpaperBean item, int position) {
        View itemView = this.itemView;
        // A row view that does not implement ItemBinder is left untouched, so binding it silently
        // does nothing.
        ItemBinder binder = itemView instanceof ItemBinder ? (ItemBinder)itemView : null;
        if (binder != null) {
            binder.bind(item, position);
        }

    }
}
