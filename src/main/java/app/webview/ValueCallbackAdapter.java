/*
 * Wraps a Kotlin one-argument function so it can be passed where Android WebView APIs expect a
 * ValueCallback, and forwards each received value to that function.
 */
package app.webview;

import android.webkit.ValueCallback;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class ValueCallbackAdapter<T> implements ValueCallback<T> {

    public final Function1<? super T, Unit> callback;


    public ValueCallbackAdapter(Function1<? super T, Unit> callback) {
        super();
        this.callback = callback;
    }

    @Override
    public final void onReceiveValue(T t) {
        Object invoke = this.callback.invoke(t);
        // The Kotlin runtime check throws if the function returns null instead of Unit.
        Intrinsics.checkNotNullExpressionValue(invoke, "invoke(...)");
    }
}
