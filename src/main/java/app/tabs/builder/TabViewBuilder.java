/*
 * Each addTab call creates an ExpandItemView with the tab view's context and runs the block on it.
 * It then records the item in tabItem, appends it to the LTabView and returns this for chaining.
 */
package app.tabs.builder;

import com.landaren.desktopportal.views.ltabview.LTabView;

import app.tabs.item.ExpandItemView;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * @Title: TabViewBuilder
 * @Description: 单一类型的TabView的builder
 */
public final class TabViewBuilder extends TabViewController {

    /**
     * Holds only the most recently added tab. Earlier tabs stay in the view but are no longer
     * referenced here.
     */
    @Nullable
    public ExpandItemView tabItem;

    public TabViewBuilder(@NotNull LTabView view) {
        super(view);
    }

    public final void setTabItem(@Nullable ExpandItemView tabItem) {
        this.tabItem = tabItem;
    }

    @NotNull
    public final TabViewBuilder addTab(@NotNull Function1<? super ExpandItemView, Unit> block) {
        Intrinsics.checkNotNullParameter(block, "block");
        ExpandItemView tab = new ExpandItemView(getTabView().getContext());
        block.invoke(tab);
        this.setTabItem(tab);
        this.getTabView().addView(this.getTabItem());
        return this;
    }

    @Nullable
    public final ExpandItemView getTabItem() {
        return this.tabItem;
    }
}
