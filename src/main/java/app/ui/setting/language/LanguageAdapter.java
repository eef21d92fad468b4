/*
 * Language-list adapter built on HeaderFooterAdapter. Every item has the same type and is shown in
 * a new LanguageItemView, which is handed the click callback held by the adapter at the time the
 * view is created.
 */
package app.ui.setting.language;

import android.content.Context;

import app.recycler.adapter.HeaderFooterAdapter;
import app.recycler.item.ItemBinder;

import com.landaren.desktopportal.ui.setting.language.LanguageBean;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class LanguageAdapter extends HeaderFooterAdapter<LanguageBean> {
    public final Context appContext;

    public LanguageAdapter(@NotNull Context context) {
        // Starts with an empty backing list.
        super(new java.util.ArrayList<>());
        this.appContext = context;
    }

    @Override
    public int getItemType(@NotNull LanguageBean data) {
        // Every language maps to type 0, so all rows use one binder kind.
        return 0;
    }

    @Nullable
    @Override
    public ItemBinder<LanguageBean> getItemBinder(int i) {
        LanguageItemView itemView = new LanguageItemView(appContext);
        // The listener is copied when the view is created, so setting a new listener later does
        // not reach views that already exist.
        itemView.setItemClickCallback(itemClickListener);
        return itemView;
    }

    @Nullable
    public Function2<? super LanguageBean, ? super Integer, Unit> itemClickListener;

    public final void setItemClickListener(@Nullable Function2<? super LanguageBean, ? super Integer, Unit> itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Nullable
    public final Function2<LanguageBean, Integer, Unit> getItemClickListener() {
        // The cast only narrows the stored wildcard type for callers; it is unchecked, so nothing
        // is verified at runtime.
        return (Function2<LanguageBean, Integer, Unit>) itemClickListener;
    }
}
