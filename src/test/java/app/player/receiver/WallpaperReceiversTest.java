/*
 * Each test creates a WallpaperPlayer over an empty RendererBase, and onCreate registers its
 * receivers on the application context. onDestroy runs after the test. Broadcasts are sent through
 * the context and delivered by draining the main looper, after which the test reads the player's
 * screen state or its prefer-extension flag.
 */
package app.player.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;

import app.module.render.engine.core.surface.RendererBase;
import app.player.screen.ScreenState;
import app.player.screen.WallpaperPlayer;

import com.landaren.videowallpaper.beans.WallpaperActionData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The wallpaper player registers the screen and wallpaper-action receivers and acts on their broadcasts. */
@RunWith(RobolectricTestRunner.class)
public class WallpaperReceiversTest {
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * An anonymous RendererBase subclass with no overrides is renderer enough for testing receiver
     * behaviour.
     */
    private final WallpaperPlayer player = new WallpaperPlayer(new RendererBase() { });

    @Before
    public void create() {
        player.onCreate(app);
    }

    @After
    public void destroy() {
        player.onDestroy(app, true);
    }

    @Test
    public void screenBroadcastsSetTheScreenState() {
        assertNull(player.getScreenState());
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        ShadowLooper.idleMainLooper();
        assertEquals(ScreenState.SCREEN_OFF, player.getScreenState());
        app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        ShadowLooper.idleMainLooper();
        assertEquals(ScreenState.SCREEN_USER_PRESENT, player.getScreenState());
    }

    @Test
    public void wallpaperActionSentByTheAppReachesThePlayer() {
        assertFalse(player.isPreferExtension());
        // Of the six constructor arguments, only the third is set. The assertions show it turns on
        // the player's prefer-extension flag.
        WallpaperBroadcastsKt.send(new WallpaperActionData(null, null, true, null, null, null), app);
        ShadowLooper.idleMainLooper();
        assertTrue(player.isPreferExtension());
    }

    @Test
    public void destroyedPlayerNoLongerHearsBroadcasts() {
        // onDestroy runs here and again in teardown, so the player must accept a second destroy
        // without failing.
        player.onDestroy(app, true);
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        ShadowLooper.idleMainLooper();
        // The state stays null because no receiver was left to record SCREEN_OFF.
        assertNull(player.getScreenState());
    }
}
