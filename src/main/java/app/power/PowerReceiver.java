/*
 * Turns battery-change broadcasts into a throttled callback of percent charged and a charging
 * flag. Events within the throttle window of the last delivered one are dropped. The callback can
 * be supplied through the constructor or replaced later through setCallback.
 */
package app.power;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.util2.AppConfig;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.ranges.RangesKt;
import kotlin.Unit;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class PowerReceiver extends BroadcastReceiver {
    @Nullable
    public Function2<? super Integer, ? super Boolean, Unit> callback;
    /**
     * The minimum gap between delivered events: 5000 ms on a debug build, 30000 ms otherwise.
     */
    public long throttleInterval;
    /**
     * This starts at 0, so the first broadcast passes the throttle.
     */
    public long lastEventTime;

    public PowerReceiver() {
        this(null, 1, null);
    }

    public PowerReceiver(@Nullable Function2<? super Integer, ? super Boolean, Unit> callback) {
        this.callback = callback;
        throttleInterval = AppConfig.instance.isDebugBuild() ? 5 * 1000L : 30 * 1000L;
    }

    // bit 1 of mask means the callback argument was left out
    public PowerReceiver(Function2 callback, int mask, DefaultConstructorMarker marker) {
        this((mask & 1) != 0 ? null : callback);
    }

    @Override
    public void onReceive(@NotNull Context context, @NotNull Intent intent) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(intent, "intent");
        final long current = System.currentTimeMillis();
        if (current - lastEventTime > throttleInterval) {
            // Without extras, level 100 and scale 1 give 10000, which coerceIn caps at 100. With
            // level 45 and scale 60, the result is 4500 / 60 = 75.
            int level = intent.getExtras() != null ? intent.getExtras().getInt("level") : 100;
            int scale = intent.getExtras() != null ? intent.getExtras().getInt("scale") : 1;
            int percent = RangesKt.coerceIn(level * 100 / scale, 0, 100);
            int status = intent.getIntExtra("status", 1);
            // Only status 2 (BatteryManager.BATTERY_STATUS_CHARGING) counts as charging. A missing
            // status defaults to 1, which gives false.
            final boolean charged = status == 2;
            if (callback != null) {
                callback.invoke(percent, charged);
            }
            // The timestamp is taken after the callback returns and only when an event passed, so
            // dropped events never extend the window.
            lastEventTime = System.currentTimeMillis();
        }
    }

    @Nullable
    public final Function2<Integer, Boolean, Unit> getCallback() {
        // The cast is unchecked; the stored function accepts Integer and Boolean, so the narrower
        // view is what callers invoke.
        return (Function2<Integer, Boolean, Unit>) callback;
    }

    public final void setCallback(@Nullable Function2<? super Integer, ? super Boolean, Unit> callback) {
        this.callback = callback;
    }
}
