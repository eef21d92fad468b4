/*
 * Extension-style helpers that attach a PowerReceiver to a Context for battery-change broadcasts
 * and detach it again. Attaching sets the callback first, then registers. Detaching swallows and
 * logs any failure from the platform.
 */
package app.power;

import android.content.Context;
import android.content.IntentFilter;
import android.util.Log;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.Unit;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class PowerReceiverKt {
    public static final void receiver(@NotNull PowerReceiver $this$receiver, @Nullable Context context, @NotNull Function2<? super Integer, ? super Boolean, Unit> callback) {
        Intrinsics.checkNotNullParameter($this$receiver, "$this$receiver");
        Intrinsics.checkNotNullParameter(callback,"callback");
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.intent.action.BATTERY_CHANGED");
        // The callback is set before registering because BATTERY_CHANGED is a sticky broadcast:
        // its current value is delivered as soon as the receiver registers.
        $this$receiver.setCallback(callback);
        // With a null context the callback is still stored, but nothing is registered, so no
        // events arrive.
        if (context != null) {
            context.registerReceiver($this$receiver, filter);
        }
    }

    public static final void unReceiver(@NotNull PowerReceiver $this$unReceiver, @Nullable Context context)  {
        Intrinsics.checkNotNullParameter($this$unReceiver,"$this$unReceiver");
        if (context != null) {
            // Unregistering a receiver that is not registered makes the platform throw; that case
            // and any other exception are caught and logged as a warning, not thrown.
            try {
                context.unregisterReceiver($this$unReceiver);
            } catch (Exception fatal) {
                 Log.w("PowerBroadCastReceiver","fatal unReceiver failed:" + fatal);
            }
        }
    }
}
