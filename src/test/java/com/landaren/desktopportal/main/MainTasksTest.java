package com.landaren.desktopportal.main;

import static com.landaren.desktopportal.config.Listed.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;

import app.util2.SpHelper;

import com.landaren.desktopportal.bean.WallpaperBean;
import com.landaren.desktopportal.bean.WallpaperGroupBean;
import com.landaren.desktopportal.config.ConfigManager;
import com.landaren.desktopportal.config.LangName;
import com.landaren.desktopportal.config.Listed;
import com.landaren.desktopportal.config.ResourceConfig;
import com.landaren.desktopportal.ui.setting.manager.LocalResManagerActivityTest;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.Collections;

import stubserver.StubServer;

/** The main screen's task queue: the loaded groups, the first-video soft-codec check, then the group refresh, in turn. */
@RunWith(RobolectricTestRunner.class)
// The system reports no wallpaper info, so the running wallpaper process decides whether ours is set (SDK 33+).
@Config(shadows = LocalResManagerActivityTest.NoLiveWallpaper.class)
public class MainTasksTest {
    /**
     * Path of the group refresh request. A new request proves the refresh task ran.
     */
    private static final String GROUPS = "cls/backyard/api/listVideoGroups";
    private static StubServer server;

    @BeforeClass
    public static void server() throws Exception {
        server = new StubServer();
        System.setProperty(StubServer.HOST_PROPERTY, server.start(0));
    }

    @Test
    public void laterStartWithTheVideoWallpaperSetStillRefreshesTheGroups() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        String base = System.getProperty(StubServer.HOST_PROPERTY);
        WallpaperBean sea = Listed.bean("v1001", "Dynamic", base, "sea_720.mp4");
        WallpaperBean city = Listed.bean("v2001", "Dynamic", base, "city_720.mp4");
        // Two groups with wallpapers, so the group-load task finishes at once (it asks the server only when short).
        ResourceConfig.INSTANCE.saveResourceData(app, Arrays.asList(
                new WallpaperGroupBean("city", Collections.singletonList(new LangName("en-us", "City")), false, true, false, null, Collections.singletonList(city), null),
                new WallpaperGroupBean("scenery", Collections.singletonList(new LangName("en-us", "Scenery")), false, true, false, null, Collections.singletonList(sea), null)), null);
        // A video wallpaper is selected, so the soft-codec check applies to it.
        ConfigManager.INSTANCE.getWallpaperConfig(app).saveSelectWallpaper(sea, null);
        ActivityManager.RunningAppProcessInfo wallpaper = new ActivityManager.RunningAppProcessInfo();
        // The class's shadow reports no wallpaper info. A running process with this name therefore
        // decides that our wallpaper is set.
        wallpaper.processName = "com.landaren.desktopportal:wallpaperService";
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(wallpaper));
        // An earlier start already showed the soft-codec guide for the video wallpaper.
        SpHelper.INSTANCE.getPreferences(SpHelper.SpTable.SP_TABLE_COMMON).edit().putBoolean("comm_app_first_soft_codec", false).commit();
        // Baseline taken before the activity starts.
        int asked = server.counter("path", GROUPS);

        Robolectric.buildActivity(DesktopMainActivity.class).setup();
        // Passes only when a new group request arrives, meaning the queue got past the codec check
        // to the refresh. Otherwise waitFor times out.
        waitFor(() -> server.counter("path", GROUPS) > asked);
    }
}
