/*
 * Adapts a Kotlin one-argument function to a click listener and passes the clicked view through to
 * it.
 */
package app.widget;

import android.view.View;

import kotlin.jvm.functions.Function1;

/**
 * Forwards clicks to a Kotlin function.
 */
public final class ClickCallbackAdapter implements View.OnClickListener {

    public final Function1 callback;

    public ClickCallbackAdapter(Function1 callback) {
        this.callback = callback;
    }

    @Override
    public final void onClick(View v) {
        // The function's return value is discarded.
        this.callback.invoke(v);
    }
}
