/*
 * Singleton that wraps an LTabView in either a layout builder or a view builder.
 */
package app.tabs;

import app.tabs.builder.TabLayoutBuilder;
import app.tabs.builder.TabViewBuilder;

import com.landaren.desktopportal.views.ltabview.LTabView;

import org.jetbrains.annotations.NotNull;

public final class TabViewFactory {
    public static final TabViewFactory INSTANCE = new TabViewFactory();

    /**
     * Each call returns a new builder and nothing is cached, so two calls on the same view give
     * two distinct builders.
     */
    @NotNull
    public final TabLayoutBuilder createLayoutBuilder(@NotNull LTabView view) {
        return new TabLayoutBuilder(view);
    }

    @NotNull
    public final TabViewBuilder createViewBuilder(@NotNull LTabView view) {
        return new TabViewBuilder(view);
    }
}
