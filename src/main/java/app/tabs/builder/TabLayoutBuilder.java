/*
 * Adds tabs to an LTabView fluently. Each addTabView call creates a MaterialItemView with the
 * view's context, lets the block configure it, appends it and returns the builder for chaining.
 */
package app.tabs.builder;

import com.landaren.desktopportal.views.ltabview.LTabView;

import app.tabs.item.MaterialItemView;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

public final class TabLayoutBuilder extends TabViewController {


    public TabLayoutBuilder(@NotNull LTabView view) {
        super(view);
    }

    @NotNull
    public final TabLayoutBuilder addTabView(@NotNull Function1<? super MaterialItemView, Unit> block) {
        Intrinsics.checkNotNullParameter(block, "block");
        MaterialItemView tab = new MaterialItemView(getTabView().getContext());
        // The block runs before the item is attached.
        block.invoke(tab);
        this.getTabView().addView(tab);
        return this;
    }
}
