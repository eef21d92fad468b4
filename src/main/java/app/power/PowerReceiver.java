package app.power;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.util2.AppConfig;

import i.b3.v.p_2;
import i.b3.w.k0;
import i.b3.w.w;
import i.f3.q;
import i.j2;

import m.c.a.d_2;
import m.c.a.e_2;

/**
 * Battery broadcast receiver that reports level percent and charging state at most once per
 * throttle interval.
 */
public final class PowerReceiver extends BroadcastReceiver {
    @e_2
    public p_2<? super Integer, ? super Boolean, j2> callback;
    public long throttleInterval;
    public long lastEventTime;

    public PowerReceiver() {
        this(null, 1, null);
    }

    public PowerReceiver(@e_2 p_2<? super Integer, ? super Boolean, j2> callback) {
        this.callback = callback;
        // Throttle is 5 s in debug builds and 30 s otherwise.
        throttleInterval = AppConfig.instance.isDebugBuild() ? 5 * 1000L : 30 * 1000L;
    }

    // bit 1 of mask means the callback argument was left out
    public PowerReceiver(p_2 callback, int mask, w marker) {
        this((mask & 1) != 0 ? null : callback);
    }

    @Override
    public void onReceive(@d_2 Context context, @d_2 Intent intent) {
        k0.e(context, "context");
        k0.e(intent, "intent");
        final long current = System.currentTimeMillis();
        // Events inside the interval are dropped, not queued; the first event always passes
        // because lastEventTime starts at 0.
        if (current - lastEventTime > throttleInterval) {
            int level = intent.getExtras() != null ? intent.getExtras().getInt("level") : 100;
            int scale = intent.getExtras() != null ? intent.getExtras().getInt("scale") : 1;
            // Percent is clamped to 0..100; e.g. level 45, scale 50 gives 90. A scale of 0 in the
            // extras throws on division.
            int percent = q.a(level * 100 / scale, 0, 100);
            int status = intent.getIntExtra("status", 1);
            // Status 2 is BATTERY_STATUS_CHARGING; a missing status defaults to 1 and counts as
            // not charging.
            final boolean charged = status == 2;
            if (callback != null) {
                callback.d(percent, charged);
            }
            // The time is taken after the callback runs, so a slow callback pushes the next window
            // later.
            lastEventTime = System.currentTimeMillis();
        }
    }

    @e_2
    public final p_2<Integer, Boolean, j2> getCallback() {
        return (p_2<Integer, Boolean, j2>) callback;
    }

    public final void setCallback(@e_2 p_2<? super Integer, ? super Boolean, j2> callback) {
        this.callback = callback;
    }
}
