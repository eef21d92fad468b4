/*
 * View holder for one entry of a wallpaper background-colour list. bindData logs the item and
 * position, then forwards both to the item view when that view implements ItemBinder. Otherwise it
 * does nothing.
 */
package app.wallpaper.colors;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.landaren.desktopportal.bean.WallpaperBackgroundColorsBean;

import app.recycler.item.ItemBinder;
import app.log.Logger;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

public final class BackgroundColorViewHolder extends RecyclerView.ViewHolder {

    public BackgroundColorViewHolder(@NotNull View contextView) {
        super(contextView);
        Intrinsics.checkNotNullParameter(contextView, "contextView");
    }

    public final void bindData(@NotNull WallpaperBackgroundColorsBean item, int position) {
        Intrinsics.checkNotNullParameter(item, "item");
        // Every bind is logged, including the item's string form, before the type check runs.
        Logger.d("bindData() called with: item = " + item + ", position = " + position);
        View itemView = this.itemView;
        // 只有实现了 ItemBinder 的 itemView 才绑定数据
        ItemBinder binder = (ItemBinder) ((itemView instanceof ItemBinder) ? itemView : null);
        if (binder != null) {
            binder.bind(item, position);
        }
    }

}
