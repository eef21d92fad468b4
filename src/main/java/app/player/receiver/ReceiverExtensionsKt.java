package app.player.receiver;

import android.content.Context;
import android.content.IntentFilter;

import i.Unit;
import i.b3.v.Function1;
import i.b3.w.Intrinsics;

public final class ReceiverExtensionsKt {
    /**
     * Unregistering a receiver that was never registered throws; that exception is caught and only
     * printed.
     */
    public static final void unregister(@m.c.a.NotNull ActionReceiver $this$unReceiver, @m.c.a.NotNull Context context) {
        Intrinsics.e($this$unReceiver, "$this$unReceiver");
        Intrinsics.e(context, "context");

        try {
            context.unregisterReceiver($this$unReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Listens for screen on, screen off and user unlock; the callback gets the raw action string.
     */
    public static final void register(@m.c.a.NotNull ActionReceiver $this$receiver, @m.c.a.NotNull Context context, @m.c.a.NotNull Function1<? super String, Unit> callback) {
        Intrinsics.e($this$receiver, "$this$receiver");
        Intrinsics.e(context, "context");
        Intrinsics.e(callback, "callback");
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.intent.action.SCREEN_ON");
        intentFilter.addAction("android.intent.action.SCREEN_OFF");
        intentFilter.addAction("android.intent.action.USER_PRESENT");
        // Callback is set before registering so the first delivered broadcast already has a
        // handler.
        $this$receiver.setCallback(callback);
        context.registerReceiver($this$receiver, intentFilter);
    }
}
