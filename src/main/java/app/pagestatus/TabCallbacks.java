/*
 * Declares nullable get and set pairs for three callbacks: an ImageConfig click listener, a
 * TextConfig scroll listener and a no-argument dismiss action returning Unit.
 */
package app.pagestatus;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import org.jetbrains.annotations.Nullable;

public interface TabCallbacks {
    @Nullable public ImageConfig getClickListener();

    public void setClickListener(@Nullable ImageConfig listener);

    public void setScrollListener(@Nullable TextConfig listener);

    public void setDismissAction(@Nullable Function0<Unit> event);

    @Nullable
    public TextConfig getScrollListener();
    @Nullable
    public Function0<Unit> getDismissAction();
}
