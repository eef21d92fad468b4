package app.power;

import android.content.Context;
import android.content.IntentFilter;
import android.util.Log;

import i.b3.v.p_2;
import i.b3.w.k0;
import i.j2;

import m.c.a.d_2;
import m.c.a.e_2;

public final class PowerReceiverKt {
    /**
     * Sets the callback before registering, because registering for the sticky battery broadcast
     * can trigger onReceive right away.
     */
    public static final void receiver(@d_2 PowerReceiver $this$receiver, @e_2 Context context, @d_2 p_2<? super Integer, ? super Boolean, j2> callback) {
        k0.e($this$receiver, "$this$receiver");
        k0.e(callback,"callback");
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.intent.action.BATTERY_CHANGED");
        $this$receiver.setCallback(callback);
        if (context != null) {
            context.registerReceiver($this$receiver, filter);
        }
    }

    public static final void unReceiver(@d_2 PowerReceiver $this$unReceiver, @e_2 Context context)  {
        k0.e($this$unReceiver,"$this$unReceiver");
        if (context != null) {
            try {
                // Throws if the receiver was never registered with this context; that is logged
                // and ignored.
                context.unregisterReceiver($this$unReceiver);
            } catch (Exception fatal) {
                 Log.w("PowerBroadCastReceiver","fatal unReceiver failed:" + fatal);
            }
        }
    }
}
