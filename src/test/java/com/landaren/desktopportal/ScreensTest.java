/*
 * Starts each listed activity under Robolectric with the extras its caller would pass and checks
 * that one view from its layout is present. ParameterizedRobolectricTestRunner builds one instance
 * per row of screens() and passes the row's four values to the constructor. A shared stub server
 * is started first, and its base goes into the system property, for screens that fetch data on
 * start.
 */
package com.landaren.desktopportal;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;

import app.webview.BaseWebViewActivity;

import com.landaren.desktopportal.login.thirdparty.TwitterLoginActivity;
import com.landaren.desktopportal.login.ui.LoginActivity;
import com.landaren.desktopportal.login.ui.RegisterActivity;
import com.landaren.desktopportal.main.DesktopMainActivity;
import com.landaren.desktopportal.ui.MiHoYoWebActivity;
import com.landaren.desktopportal.ui.channel.bakup.ChannelActivity;
import com.landaren.desktopportal.ui.details.WallpaperPagerActivity;
import com.landaren.desktopportal.ui.setting.CommonSettingActivity;
import com.landaren.desktopportal.ui.setting.SettingActivity;
import com.landaren.desktopportal.ui.setting.about.AboutActivity;
import com.landaren.desktopportal.ui.setting.manager.LocalResManagerActivity;
import com.landaren.desktopportal.ui.setting.toningmode.SwitchToningModeActivity;
import com.landaren.desktopportal.ui.splash.SplashActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.ParameterizedRobolectricTestRunner.Parameters;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import stubserver.StubServer;

/** Each activity starts with the extras its caller gives and shows its layout, with what it shows on start. */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class ScreensTest {
    /**
     * Each row is display name, activity class, start intent and a view id from its layout; "{0}"
     * names each run after the first element.
     */
    @Parameters(name = "{0}")
    public static List<Object[]> screens() {
        // The pager needs the id to show, the list of all ids it can page through, and the
        // load-more flag.
        Intent pager = new Intent()
                .putExtra(WallpaperPagerActivity.EXTRA_DATA_KEY, "v1001")
                .putStringArrayListExtra(WallpaperPagerActivity.EXTRA_ALL_IDS, new ArrayList<>(Arrays.asList("v1001")))
                .putExtra(WallpaperPagerActivity.EXTRA_ENABLE_LOAD_MORE, true);
        // The web screen gets about:blank as its URL, which loads without the network.
        Intent web = new Intent().putExtra(BaseWebViewActivity.EXTRA_URL, "about:blank");
        return Arrays.asList(new Object[][] {
                {"SplashActivity", SplashActivity.class, new Intent(), R.id.progressBar},
                {"DesktopMainActivity", DesktopMainActivity.class, new Intent(), R.id.bottomBar},
                {"WallpaperPagerActivity", WallpaperPagerActivity.class, pager, R.id.wallpaperPager},
                {"SettingActivity", SettingActivity.class, new Intent(), R.id.mHomeAcContent},
                {"AboutActivity", AboutActivity.class, new Intent(), R.id.versionTV},
                {"LocalResManagerActivity", LocalResManagerActivity.class, new Intent(), R.id.localResManagerViewPager},
                {"SwitchToningModeActivity", SwitchToningModeActivity.class, new Intent(), R.id.checkBoxMp4},
                {"ChannelActivity", ChannelActivity.class, new Intent(), R.id.wallpaperGroupSettingListView},
                {"LoginActivity", LoginActivity.class, new Intent(), R.id.login_btn},
                {"RegisterActivity", RegisterActivity.class, new Intent(), R.id.register_btn},
                {"TwitterLoginActivity", TwitterLoginActivity.class, new Intent(), R.id.mComWebview},
                {"MiHoYoWebActivity", MiHoYoWebActivity.class, web, R.id.mComWebview},
                {"CommonSettingActivity", CommonSettingActivity.class, new Intent(), R.id.settingToggleView},
        });
    }

    /**
     * Activity class that this instance starts.
     */
    private final Class<? extends Activity> type;
    private final Intent intent;
    private final int viewId;

    /**
     * The name argument only labels the run through "{0}" and is not stored.
     */
    public ScreensTest(String name, Class<? extends Activity> type, Intent intent, int viewId) {
        this.type = type;
        this.intent = intent;
        this.viewId = viewId;
    }

    /**
     * Runs once for the class, before any activity starts and reads the property.
     */
    @BeforeClass
    public static void server() throws Exception {
        System.setProperty(StubServer.HOST_PROPERTY, new StubServer().start(0));
    }

    @Test
    public void startsAndShowsItsLayout() {
        // setup() takes the activity through create, start, resume and visible, so its layout is
        // inflated.
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        // Runs main-looper work due in the next 500 ms, so views that appear shortly after start
        // exist before the lookup.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        // A null result means the activity never showed the layout that contains this view.
        assertNotNull(activity.findViewById(viewId));
    }
}
