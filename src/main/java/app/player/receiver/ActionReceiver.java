package app.player.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import i.Unit;
import i.b3.v.Function1;
import i.b3.w.DefaultConstructorMarker;
import i.b3.w.Intrinsics;

/**
 * 亮屏/熄屏广播监听
 */
public final class ActionReceiver extends BroadcastReceiver {
    @m.c.a.Nullable
    public Function1<? super String, Unit> callback;

    @m.c.a.Nullable
    public final Function1<String, Unit> getCallback() {
        return (Function1<String, Unit>) this.callback;
    }

    public final void setCallback(@m.c.a.Nullable Function1<? super String, Unit> callback) {
        this.callback = callback;
    }

    /**
     * Ignores broadcasts with no context or no action; otherwise forwards the action string to the
     * callback.
     */
    @Override
    public void onReceive(@m.c.a.Nullable Context context, @m.c.a.NotNull Intent intent) {
        Intrinsics.e(intent, "intent");
        if (context != null) {
            String action = intent.getAction();
            if (action == null) {
                return;
            }

            Intrinsics.d(action, "intent.action ?: return");
            // Copied into a local so a concurrent setCallback(null) cannot null it between check
            // and call.
            Function1<? super String, Unit> callback = this.callback;
            if (callback != null) {
                Unit result = callback.invoke(action);
            }
        }
    }

    public ActionReceiver(@m.c.a.Nullable Function1<? super String, Unit> callback) {
        super();
        this.callback = callback;
    }

    /**
     * Default-argument constructor: bit 0 of mask set means the callback argument is ignored and
     * null is used.
     */
    public ActionReceiver(Function1 callback, int mask, DefaultConstructorMarker marker) {
        this((mask & 1) != 0 ? null : callback);
    }

    /**
     * Creates a receiver with no callback; events are dropped until setCallback or register
     * supplies one.
     */
    public ActionReceiver() {
        this((Function1) null, 1, (DefaultConstructorMarker) null);
    }

}
