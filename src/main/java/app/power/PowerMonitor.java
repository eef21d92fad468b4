package app.power;

import android.content.Context;

import i.b3.v.p_2;
import i.b3.w.k0;
import i.j2;

import m.c.a.d_2;
import m.c.a.e_2;

public final class PowerMonitor {
    public PowerReceiver receiver;

    /**
     * Only one receiver is registered at a time; later calls while one exists are ignored,
     * including a new callback. A null context registers nothing and leaves receiver null.
     */
    public final void registerReceiver(@e_2 Context context,@d_2 p_2<? super Integer, ? super Boolean, j2> powerCallback)  {
        k0.e( powerCallback,"powerCallback");
        if (receiver == null) {
            if (context != null) {
                PowerReceiver powerReceiver = new PowerReceiver(null, 1, null);
                receiver = powerReceiver;
                PowerReceiverKt.receiver( powerReceiver,context, powerCallback);
            }
        }
    }

    public final void unregisterReceiver(@e_2 Context context) {
        if (this.receiver != null) {
            PowerReceiverKt.unReceiver(receiver,context);
        }
        // Cleared even if unregistering failed or context was null, so the next register creates a
        // fresh receiver.
        this.receiver = (PowerReceiver) null;
    }
}
