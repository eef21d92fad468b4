/*
 * Checks push handling in MiHoYoFirebaseService under Robolectric. Before each test a fresh stub
 * server is published, Firebase auto-init is switched off, the push init provider is created by
 * requesting its authority, and AgreedStart runs SdkInitTask. After each test the server stops and
 * AgreedStart.forget() undoes that run. receive stores the push switch in the common table, then
 * hands a RemoteMessage built from a data map to a newly set-up service. Results are read from the
 * shadow notification manager and from the setting config.
 */
package com.landaren.fcmpush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;

import app.startup.task.AgreedStart;
import app.startup.task.SdkInitTask;
import app.util2.SpHelper;

import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.RemoteMessage;
import com.landaren.desktopportal.config.ConfigManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.Map;

import stubserver.StubServer;

/** Push is switched on at start, and a message the messaging service receives is shown or acted on. */
@RunWith(RobolectricTestRunner.class)
public class MiHoYoFirebaseServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private StubServer server;

    @Before
    public void startApp() throws Exception {
        server = new StubServer();
        System.setProperty(StubServer.HOST_PROPERTY, server.start(0));
        // Switching auto-init off before startup means startEnablesPush only passes if startup
        // turns it back on.
        FirebaseMessaging.getInstance().setAutoInitEnabled(false);
        // A process start creates the manifest's providers; Robolectric creates one when its authority is first asked for.
        app.getContentResolver().acquireContentProviderClient("com.landaren.desktopportal.push-init-provider").close();
        AgreedStart.run(new SdkInitTask());
    }

    @After
    public void stopServer() {
        server.stop();
        AgreedStart.forget();
    }

    private void receive(Map<String, String> data, boolean pushSwitchOn) {
        // commit() stores the switch before the service reads it; Map.of rejects null values, so
        // tests leave out keys they don't need.
        SpHelper.INSTANCE.getPreferences(SpHelper.SpTable.SP_TABLE_COMMON, app).edit().putBoolean("is_push_open_key", pushSwitchOn).commit();
        Robolectric.setupService(MiHoYoFirebaseService.class).onMessageReceived(new RemoteMessage(data));
    }

    @Test
    public void startEnablesPush() {
        assertTrue(FirebaseMessaging.getInstance().isAutoInitEnabled());
    }

    @Test
    public void messageIsShownAndOpensItsPage() {
        // A custom-scheme app_path becomes the data of the notification's content intent
        // unchanged.
        receive(Map.of("title", "New scenes", "content", "Three new wallpapers", "app_path", "desktopportalapp://home?tab=2"), true);
        ShadowNotificationManager nm = shadowOf(app.getSystemService(NotificationManager.class));
        assertEquals(1, nm.size());
        Notification n = nm.getAllNotifications().get(0);
        assertEquals("New scenes", String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE)));
        assertEquals("Three new wallpapers", String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT)));
        assertEquals("desktopportalapp://home?tab=2", shadowOf(n.contentIntent).getSavedIntent().getDataString());
    }

    @Test
    public void localisedTitleIsShownWithPlainContent() {
        // The title is a JSON object keyed by locale, and the zh-CN entry is picked under the
        // default locale; plain content is shown as given.
        receive(Map.of("title", "{\"zh-CN\":\"新壁纸\",\"en-US\":\"New scenes\"}", "content", "Three new wallpapers"), true);
        Notification n = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications().get(0);
        assertEquals("新壁纸", String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE)));
        assertEquals("Three new wallpapers", String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT)));
    }

    @Test
    public void webPageWithItsOwnQueryOpensWhole() {
        String page = "https://example.com/news?a=1&b=2";
        receive(Map.of("title", "News", "content", "Read more", "app_path", page), true);
        Notification n = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications().get(0);
        // The page travels as the link query parameter and decodes back whole, including its own
        // "&b=2".
        assertEquals(page, shadowOf(n.contentIntent).getSavedIntent().getData().getQueryParameter("link"));
    }

    @Test
    public void pushSwitchedOffShowsNothingButMarksTheChannels() {
        // With the switch off, nothing is shown, but group_sea from the channels array is marked
        // as having new wallpaper and the overall flag is set, while the absent group_sky stays
        // unmarked.
        receive(Map.of("title", "t", "content", "c", "channels", "[{\"channel\":\"group_sea\"}]"), false);
        assertEquals(0, shadowOf(app.getSystemService(NotificationManager.class)).size());
        assertTrue(ConfigManager.INSTANCE.getSettingConfig(app).hasGroupNewWallpaper("group_sea"));
        assertTrue(ConfigManager.INSTANCE.getSettingConfig(app).isGroupHasNewWallpaper());
        assertFalse(ConfigManager.INSTANCE.getSettingConfig(app).hasGroupNewWallpaper("group_sky"));
    }
}
