/*
 * The test hands the player a script and load data, then pumps the main looper until three
 * callback calls are recorded or the attempts run out. Each callback method appends a short label
 * to calls, so the expected list fixes both which callbacks ran and in what order.
 */
package app.player.bridge;

import static org.junit.Assert.assertEquals;

import com.landaren.videowallpaper.jsstate.LoadData;
import com.landaren.videowallpaper.jsstate.RunMode;
import com.landaren.videowallpaper.jsstate.StateMachineData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** The wallpaper script runs in the JS engine and its publish calls reach the player's callback. */
@RunWith(RobolectricTestRunner.class)
public class DeskPortalPlayerTest {
    private final List<String> calls = new ArrayList<>();

    private final PlayerStateCallback callback = new PlayerStateCallback() {
        @Override public void onRefresh() { calls.add("refresh"); }
        @Override public void onNext(String next) { calls.add("next " + next); }
        @Override public void onPause() { calls.add("pause"); }
        @Override public void onCurrent(String current) { calls.add("current " + current); }
        @Override public void onStart() { calls.add("start"); }
        @Override public void onCloseDeviceListener(String data) { calls.add("close " + data); }
        @Override public void onPlay() { calls.add("play"); }
        @Override public void onOpenDeviceListener(String data) { calls.add("open " + data); }
        @Override public void onGetPlaylist() { calls.add("playlist"); }
    };

    @Test
    public void scriptSeesWindowFieldsAndPublishesBack() throws Exception {
        // The script fetches the publish function by its dotted property name on the global object
        // and reads window.theme and window.runMode. The expected "current w1-game" shows that the
        // first LoadData argument and RunMode.GAME, in lower case, reached the script.
        String js = "var publish = this['DeskPortalBridge.publish'];"
                + "publish(JSON.stringify({type: 'SET_CURRENT', data: JSON.stringify({id: window.theme + '-' + window.runMode})}));"
                + "publish(JSON.stringify({type: 'READY'}));"
                + "publish(JSON.stringify({type: 'PAUSE'}));";
        DeskPortalPlayer player = new DeskPortalPlayer();
        player.start(new StateMachineData(js, "[]"), new LoadData("w1", "hd", RunMode.GAME, "[]", null), callback);
        // Up to 100 rounds, about two seconds in all. Each round sleeps 20 ms so work off the test
        // thread can progress, then runs 20 ms of main-looper time so anything posted there is
        // delivered.
        for (int i = 0; i < 100 && calls.size() < 3; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        }
        // READY arrives as onStart and PAUSE as onPause, in the order they were published.
        assertEquals(java.util.Arrays.asList("current w1-game", "start", "pause"), calls);
    }
}
