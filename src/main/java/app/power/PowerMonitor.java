/*
 * Wraps a single battery receiver in a register/unregister pair. Registration creates the receiver
 * and hands it to PowerReceiverKt with the callback. Unregistration detaches it and clears the
 * field, so a later register starts afresh.
 */
package app.power;

import android.content.Context;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.Unit;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class PowerMonitor {
    public PowerReceiver receiver;

    public final void registerReceiver(@Nullable Context context,@NotNull Function2<? super Integer, ? super Boolean, Unit> powerCallback)  {
        Intrinsics.checkNotNullParameter( powerCallback,"powerCallback");
        // A second register while a receiver exists does nothing, even with a different callback.
        // A null context leaves the field null, so a later call can still register.
        if (receiver == null) {
            if (context != null) {
                // Mask 1 means the receiver starts with no callback; PowerReceiverKt.receiver sets
                // it next.
                PowerReceiver powerReceiver = new PowerReceiver(null, 1, null);
                receiver = powerReceiver;
                PowerReceiverKt.receiver( powerReceiver,context, powerCallback);
            }
        }
    }

    public final void unregisterReceiver(@Nullable Context context) {
        if (this.receiver != null) {
            PowerReceiverKt.unReceiver(receiver,context);
        }
        // The field is cleared even when it was already null, so the next registerReceiver always
        // builds a new receiver.
        this.receiver = (PowerReceiver) null;
    }
}
