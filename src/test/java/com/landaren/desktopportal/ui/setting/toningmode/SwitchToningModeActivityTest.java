/*
 * Checks the toning mode choice across the switch page, ColorModeDialog and the main screen that
 * stores a changed choice. A stub HTTP server is started once and its address published in a
 * system property; before each test the stored mode is reset to lumi colour mode off. The first
 * test follows the whole path: picking USM shows the confirm button, confirming starts
 * DesktopMainActivity with the mode as an extra and finishes the page, and the main screen built
 * from that intent stores it. The second test counts dialog confirmations for an unchanged and a
 * changed mode.
 */
package com.landaren.desktopportal.ui.setting.toningmode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;

import androidx.appcompat.app.AppCompatActivity;

import com.landaren.desktopportal.R;
import com.landaren.desktopportal.bean.WallpaperBean;
import com.landaren.desktopportal.bean.WallpaperGroupBean;
import com.landaren.desktopportal.config.ConfigManager;
import com.landaren.desktopportal.config.LangName;
import com.landaren.desktopportal.config.Listed;
import com.landaren.desktopportal.config.ResourceConfig;
import com.landaren.desktopportal.config.WallpaperConfig;
import com.landaren.desktopportal.main.DesktopMainActivity;
import com.landaren.dpcommlib.views.toolbar.CommonSimpleToolBar;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.Collections;

import app.colormode.ColorModeDialog;
import stubserver.StubServer;

/** Toning (colour) mode: the switch page and the dialog hand over a changed choice, the main screen started with it stores it. */
@RunWith(RobolectricTestRunner.class)
public class SwitchToningModeActivityTest {
    private WallpaperConfig config;

    @BeforeClass
    public static void server() throws Exception {
        System.setProperty(StubServer.HOST_PROPERTY, new StubServer().start(0));
    }

    @Before
    public void mp4Stored() {
        config = ConfigManager.INSTANCE.getWallpaperConfig(RuntimeEnvironment.getApplication());
        // With lumi colour mode off the page opens with the MP4 box checked, the state both tests
        // begin from.
        config.setLumiColorMode(false);
    }

    private static WallpaperGroupBean group(String key, WallpaperBean bean) {
        // One group holding a single wallpaper, named in English by its own key; the flags and
        // nulls are passed as given.
        return new WallpaperGroupBean(key, Collections.singletonList(new LangName("en-us", key)), false, true, false, null, Collections.singletonList(bean), null);
    }

    private static View confirm(SwitchToningModeActivity a) {
        // The toolbar's option button serves as the page's confirm button.
        return ((CommonSimpleToolBar) a.findViewById(R.id.switchToningToolbar)).getOptionBtn();
    }

    @Test
    public void pickedModeGoesToTheMainScreenWhichStoresIt() throws Exception {
        SwitchToningModeActivity a = Robolectric.buildActivity(SwitchToningModeActivity.class).setup().get();
        assertTrue(((CheckBox) a.findViewById(R.id.checkBoxMp4)).isChecked());
        assertEquals("nothing to confirm yet", View.GONE, confirm(a).getVisibility());

        // Clicking the USM row picks that mode; idling runs the posted view updates before the
        // checks.
        a.findViewById(R.id.usmModeLayout).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(((CheckBox) a.findViewById(R.id.checkBoxUsm)).isChecked());
        assertEquals(View.VISIBLE, confirm(a).getVisibility());
        confirm(a).performClick();
        ShadowLooper.idleMainLooper();
        // The shadow records the intent the page started, so its target and extra can be
        // inspected.
        Intent main = shadowOf(a).getNextStartedActivity();
        assertEquals(DesktopMainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals(SwitchToningModeActivity.USM_MODE, main.getStringExtra(SwitchToningModeActivity.USM_MP4_SWITCH));
        assertTrue(a.isFinishing());

        // the main screen, started with that intent once its (two) groups are loaded, stores the change
        String base = System.getProperty(StubServer.HOST_PROPERTY);
        ResourceConfig.INSTANCE.saveResourceData(a, Arrays.asList(group("city", Listed.bean("v2001", "Dynamic", base, "city_720.mp4")),
                group("scenery", Listed.bean("v1001", "Dynamic", base, "sea_720.mp4"))), null);
        // The main screen gets the recorded intent, so it reads the USM extra as on a real launch.
        Robolectric.buildActivity(DesktopMainActivity.class, main).setup();
        // Storing happens asynchronously; polling until the config reports custom mode avoids a
        // race.
        Listed.waitFor(config::isLumiColorModeCustom);
        // A fresh page reads the stored mode: USM is checked and there is nothing to confirm
        // because nothing changed.
        SwitchToningModeActivity again = Robolectric.buildActivity(SwitchToningModeActivity.class).setup().get();
        assertTrue(((CheckBox) again.findViewById(R.id.checkBoxUsm)).isChecked());
        assertEquals(View.GONE, confirm(again).getVisibility());
    }

    @Test
    public void dialogConfirmsOnlyAChangedMode() {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // A one-element array lets the lambdas increment a counter they capture.
        int[] confirmed = {0};
        ColorModeDialog dialog = new ColorModeDialog();
        // The listener is a Kotlin function, so the Java lambda has to return Unit.
        dialog.setOnConfirmListener(() -> { confirmed[0]++; return kotlin.Unit.INSTANCE; });
        dialog.show(host.getSupportFragmentManager(), "mode");
        ShadowLooper.idleMainLooper();
        // Done with the stored mode left as it is.
        dialog.requireView().findViewById(R.id.tvDone).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("the stored mode is no change", 0, confirmed[0]);

        // The second dialog uses another tag so it does not clash with the first one in the
        // fragment manager.
        ColorModeDialog second = new ColorModeDialog();
        second.setOnConfirmListener(() -> { confirmed[0]++; return kotlin.Unit.INSTANCE; });
        second.show(host.getSupportFragmentManager(), "mode2");
        ShadowLooper.idleMainLooper();
        // Picking USM and then Done counts one confirmation and dismisses the dialog, so it is no
        // longer added.
        second.requireView().findViewById(R.id.usmModeLayout).performClick();
        second.requireView().findViewById(R.id.tvDone).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(1, confirmed[0]);
        assertFalse(second.isAdded());
    }
}
