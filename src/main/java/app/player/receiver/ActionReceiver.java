/*
 * Receives broadcasts and hands each intent's action string to an optional callback. The callback
 * can be given to the constructor or replaced later through setCallback, which the register helper
 * does before registering. Broadcasts with a null context or a null action are dropped without
 * calling anything. The three-argument constructor and the no-argument constructor follow Kotlin's
 * default-argument scheme: setting bit 1 of the mask makes the callback null.
 */
package app.player.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

/**
 * 亮屏/熄屏广播监听
 */
public final class ActionReceiver extends BroadcastReceiver {
    /**
     * Nullable; while it is null, received broadcasts are ignored.
     */
    @org.jetbrains.annotations.Nullable
    public Function1<? super String, Unit> callback;

    @org.jetbrains.annotations.Nullable
    public final Function1<String, Unit> getCallback() {
        // Unchecked cast from the wildcard type; it works because the function only accepts a
        // String.
        return (Function1<String, Unit>) this.callback;
    }

    public final void setCallback(@org.jetbrains.annotations.Nullable Function1<? super String, Unit> callback) {
        this.callback = callback;
    }

    @Override
    public void onReceive(@org.jetbrains.annotations.Nullable Context context, @org.jetbrains.annotations.NotNull Intent intent) {
        Intrinsics.checkNotNullParameter(intent, "intent");
        // A null context skips the callback entirely, even when the intent carries an action.
        if (context != null) {
            String action = intent.getAction();
            if (action == null) {
                return;
            }

            Intrinsics.checkNotNullExpressionValue(action, "intent.action ?: return");
            Function1<? super String, Unit> callback = this.callback;
            if (callback != null) {
                // The Unit result is discarded; the callback is run only for its side effects.
                Unit result = callback.invoke(action);
            }
        }
    }

    public ActionReceiver(@org.jetbrains.annotations.Nullable Function1<? super String, Unit> callback) {
        super();
        this.callback = callback;
    }

    public ActionReceiver(Function1 callback, int mask, DefaultConstructorMarker marker) {
        // Bit 1 of the mask stands for "argument omitted": mask 1 gives a null callback, and mask
        // 0 keeps the one passed in.
        this((mask & 1) != 0 ? null : callback);
    }

    public ActionReceiver() {
        // Passes mask 1, so the receiver starts with no callback.
        this((Function1) null, 1, (DefaultConstructorMarker) null);
    }

}
