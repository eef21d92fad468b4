/*
 * Sends and receives WallpaperActionData through a broadcast with the action
 * desktop_wallpaper_receiver_action. send puts the data into an intent that is limited to this
 * app's package. register listens for that same action, installing the listener first and, from
 * API 33 on, registering as not exported. unregister catches any exception and prints it instead
 * of throwing.
 */
package app.player.receiver;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.landaren.videowallpaper.beans.WallpaperActionData;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

public final class WallpaperBroadcastsKt {
    /**
     * 发送桌面动态壁纸广播
     */
    public static final void send(@NotNull WallpaperActionData $this$send, @NotNull Context context) {
        Intrinsics.checkNotNullParameter($this$send, "$this$send");
        Intrinsics.checkNotNullParameter(context, "context");
        // This action string must match the filter that register builds, or the receiver never
        // sees the broadcast.
        Intent intent = new Intent("desktop_wallpaper_receiver_action");
        // Setting the package delivers the broadcast only to receivers inside this app.
        intent.setPackage(context.getPackageName());
        // The receiving side must read the extra with this same key.
        intent.putExtra("desktop_wallpaper_receiver_action_data", $this$send);
        context.sendBroadcast(intent);
    }

    public static final void unregister(@NotNull WallpaperActionReceiver $this$unReceiver, @NotNull Context context) {
        Intrinsics.checkNotNullParameter($this$unReceiver, "$this$unReceiver");
        Intrinsics.checkNotNullParameter(context, "context");

        try {
            // An exception, such as the one for a receiver that is not registered, is printed and
            // not rethrown.
            context.unregisterReceiver($this$unReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    public static final void register(@NotNull WallpaperActionReceiver $this$receiver, @NotNull Context context, @NotNull Function1<? super WallpaperActionData, Unit> callback) {
        Intrinsics.checkNotNullParameter($this$receiver, "$this$receiver");
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(callback, "callback");
        IntentFilter filter = new IntentFilter("desktop_wallpaper_receiver_action");
        // Set before registration so the listener is in place when the first broadcast arrives.
        $this$receiver.setListener(callback);
        // The flag overload of registerReceiver exists from API 33; RECEIVER_NOT_EXPORTED keeps
        // broadcasts from other apps out, matching send, which targets only this package.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver($this$receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver($this$receiver, filter);
        }
    }
}
