/*
 * Checks that NetworkUtils re-reads the active network on each connectivity broadcast and passes
 * (connected, wifi) to its listeners. The test sets the network to cellular and then Wi-Fi, sends
 * a broadcast after each change, and checks both the singleton's flags and the listener's calls.
 * The listener is removed in finally because NetworkUtils is a single shared instance that
 * outlives the test.
 */
package app.util2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/** The connectivity receiver DpApplication registers re-reads the network on each broadcast and tells the listeners. */
@RunWith(RobolectricTestRunner.class)
public class NetworkUtilsTest {

    @Test
    public void connectivityBroadcastRereadsTheNetworkAndTellsListeners() {
        Context app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        List<String> heard = new ArrayList<>();
        // Records each call as "connected wifi", so two broadcasts give two entries that one
        // assertion checks in order.
        Function2<Boolean, Boolean, Unit> listener = (connected, wifi) -> { heard.add(connected + " " + wifi); return Unit.INSTANCE; };
        NetworkUtils.INSTANCE.addListener(listener);
        try {
            NetworkCapabilities cellular = ShadowNetworkCapabilities.newInstance();
            shadowOf(cellular).addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR);
            // The fake network changes only the capabilities of the active network; NetworkUtils
            // sees the change only after the broadcast below.
            shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), cellular);
            app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            // Idling the main looper delivers the broadcast to the registered receiver before the
            // flags are read.
            ShadowLooper.idleMainLooper();
            assertTrue(NetworkUtils.INSTANCE.isConnected());
            // A cellular-only network counts as connected but not Wi-Fi, so the listener hears
            // "true false".
            assertFalse(NetworkUtils.INSTANCE.isWifiConnected());

            NetworkCapabilities wifi = ShadowNetworkCapabilities.newInstance();
            shadowOf(wifi).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
            shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), wifi);
            app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            ShadowLooper.idleMainLooper();
            assertTrue(NetworkUtils.INSTANCE.isWifiConnected());
            // Already connected before this broadcast, so the last-connected flag holds as well.
            assertTrue(NetworkUtils.INSTANCE.isLastConnected());
            // One call per broadcast, in order: cellular first and then Wi-Fi.
            assertEquals(java.util.Arrays.asList("true false", "true true"), heard);
        } finally {
            // Without removal, this listener would stay on the singleton and record calls during
            // later tests.
            NetworkUtils.INSTANCE.removeListener(listener);
        }
    }
}
