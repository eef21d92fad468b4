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
import com.landaren.desktopportal.config.ConfigManager;
import com.landaren.desktopportal.config.WallpaperConfig;
import com.landaren.desktopportal.main.DesktopMainActivity;
import com.landaren.dpcommlib.views.toolbar.CommonSimpleToolBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import app.colormode.ColorModeDialog;
import app.wallpaper.preview.settings.WallpaperSettingViewModel;

/** Toning (colour) mode: the switch page and the dialog hand over a changed choice, the main screen's toggle stores it. */
@RunWith(RobolectricTestRunner.class)
public class SwitchToningModeActivityTest {
    private WallpaperConfig config;

    @Before
    public void mp4Stored() {
        config = ConfigManager.INSTANCE.getWallpaperConfig(RuntimeEnvironment.getApplication());
        config.setLumiColorMode(false);
    }

    private static View confirm(SwitchToningModeActivity a) {
        return ((CommonSimpleToolBar) a.findViewById(R.id.switchToningToolbar)).getOptionBtn();
    }

    @Test
    public void pickedModeGoesToTheMainScreenWhichStoresIt() {
        SwitchToningModeActivity a = Robolectric.buildActivity(SwitchToningModeActivity.class).setup().get();
        assertTrue(((CheckBox) a.findViewById(R.id.checkBoxMp4)).isChecked());
        assertEquals("nothing to confirm yet", View.GONE, confirm(a).getVisibility());

        a.findViewById(R.id.usmModeLayout).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(((CheckBox) a.findViewById(R.id.checkBoxUsm)).isChecked());
        assertEquals(View.VISIBLE, confirm(a).getVisibility());
        confirm(a).performClick();
        ShadowLooper.idleMainLooper();
        Intent main = shadowOf(a).getNextStartedActivity();
        assertEquals(DesktopMainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals(SwitchToningModeActivity.USM_MODE, main.getStringExtra(SwitchToningModeActivity.USM_MP4_SWITCH));
        assertTrue(a.isFinishing());

        // what the main screen runs for that extra
        new WallpaperSettingViewModel(config).toggleLumiColorMode();
        assertTrue(config.isLumiColorModeCustom());
        SwitchToningModeActivity again = Robolectric.buildActivity(SwitchToningModeActivity.class).setup().get();
        assertTrue(((CheckBox) again.findViewById(R.id.checkBoxUsm)).isChecked());
        assertEquals(View.GONE, confirm(again).getVisibility());
    }

    @Test
    public void dialogConfirmsOnlyAChangedMode() {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        int[] confirmed = {0};
        ColorModeDialog dialog = new ColorModeDialog();
        dialog.setOnConfirmListener(() -> { confirmed[0]++; return kotlin.Unit.INSTANCE; });
        dialog.show(host.getSupportFragmentManager(), "mode");
        ShadowLooper.idleMainLooper();
        dialog.requireView().findViewById(R.id.tvDone).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("the stored mode is no change", 0, confirmed[0]);

        ColorModeDialog second = new ColorModeDialog();
        second.setOnConfirmListener(() -> { confirmed[0]++; return kotlin.Unit.INSTANCE; });
        second.show(host.getSupportFragmentManager(), "mode2");
        ShadowLooper.idleMainLooper();
        second.requireView().findViewById(R.id.usmModeLayout).performClick();
        second.requireView().findViewById(R.id.tvDone).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(1, confirmed[0]);
        assertFalse(second.isAdded());
    }
}
