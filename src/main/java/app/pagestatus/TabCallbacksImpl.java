/*
 * Implements TabCallbacks by keeping each callback in a public nullable field. Every getter
 * returns its field as stored, and every setter overwrites it without checks.
 */
package app.pagestatus;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import org.jetbrains.annotations.Nullable;

public final class TabCallbacksImpl implements TabCallbacks {

    /**
     * The field is public, so callers can also assign it directly and bypass the setter.
     */
    @Nullable
    public ImageConfig clickListener;


    @Nullable
    public TextConfig scrollListener;


    /**
     * Starts as null until set, so callers must check it before invoking.
     */
    @Nullable
    public Function0<Unit> dismissAction;


    @Nullable
    @Override
    public ImageConfig getClickListener() {
        return this.clickListener;
    }

    @Override
    public void setClickListener(@Nullable ImageConfig listener) {
        this.clickListener = listener;
    }

    @Override
    public void setScrollListener(@Nullable TextConfig listener) {
        this.scrollListener = listener;
    }

    @Override
    public void setDismissAction(@Nullable Function0<Unit> event) {
        this.dismissAction = event;
    }

    @Nullable
    @Override
    public TextConfig getScrollListener() {
        return this.scrollListener;
    }

    @Nullable
    @Override
    public Function0<Unit> getDismissAction() {
        return this.dismissAction;
    }


}
