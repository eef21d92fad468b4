/*
 * Registers and unregisters an ActionReceiver against a Context for screen-on, screen-off and
 * user-present broadcasts. register installs the callback before registration, so the first
 * delivered broadcast already has it. unregister catches any exception and prints it instead of
 * throwing.
 */
package app.player.receiver;

import android.content.Context;
import android.content.IntentFilter;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class ReceiverExtensionsKt {
    public static final void unregister(@org.jetbrains.annotations.NotNull ActionReceiver $this$unReceiver, @org.jetbrains.annotations.NotNull Context context) {
        Intrinsics.checkNotNullParameter($this$unReceiver, "$this$unReceiver");
        Intrinsics.checkNotNullParameter(context, "context");

        try {
            context.unregisterReceiver($this$unReceiver);
        } catch (Exception e) {
            // Context.unregisterReceiver throws IllegalArgumentException for a receiver that is
            // not registered; catching it here makes repeated unregister calls harmless.
            e.printStackTrace();
        }

    }

    public static final void register(@org.jetbrains.annotations.NotNull ActionReceiver $this$receiver, @org.jetbrains.annotations.NotNull Context context, @org.jetbrains.annotations.NotNull Function1<? super String, Unit> callback) {
        Intrinsics.checkNotNullParameter($this$receiver, "$this$receiver");
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(callback, "callback");
        IntentFilter intentFilter = new IntentFilter();
        // The receiver's callback gets exactly one of these three action strings.
        intentFilter.addAction("android.intent.action.SCREEN_ON");
        intentFilter.addAction("android.intent.action.SCREEN_OFF");
        intentFilter.addAction("android.intent.action.USER_PRESENT");
        // Replaces any callback the receiver already had.
        $this$receiver.setCallback(callback);
        context.registerReceiver($this$receiver, intentFilter);
    }
}
