/*
 * Checks PowerMonitor's throttling: it turns a battery broadcast's level and scale into a percent,
 * reads charging from the status, and calls its callback only once when a second broadcast follows
 * inside the same interval.
 */
package app.power;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kotlin.Unit;

/** The power receiver the wallpaper script's state manager registers reports battery percent and charging, throttled. */
@RunWith(RobolectricTestRunner.class)
public class PowerMonitorTest {

    @Test
    public void batteryBroadcastReportsPercentAndChargingOncePerInterval() {
        Context app = RuntimeEnvironment.getApplication();
        List<String> heard = new ArrayList<>();
        PowerMonitor monitor = new PowerMonitor();
        // Each report is recorded as "percent charging" so the whole call sequence can be compared
        // in one assertion.
        monitor.registerReceiver(app, (percent, charging) -> { heard.add(percent + " " + charging); return Unit.INSTANCE; });
        // Level 45 out of scale 50 gives 45 × 100 / 50 = 90 percent, and BATTERY_STATUS_CHARGING
        // gives charging = true.
        Intent battery = new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra("level", 45).putExtra("scale", 50).putExtra("status", BatteryManager.BATTERY_STATUS_CHARGING);
        app.sendBroadcast(battery);
        ShadowLooper.idleMainLooper();
        // Level 10 would give 20 percent; since it arrives within the throttle interval it must
        // not be reported.
        app.sendBroadcast(battery.putExtra("level", 10));
        ShadowLooper.idleMainLooper();
        monitor.unregisterReceiver(app);
        // A single "90 true" shows that the first broadcast was reported and the second was
        // dropped.
        assertEquals(Arrays.asList("90 true"), heard);
    }
}
