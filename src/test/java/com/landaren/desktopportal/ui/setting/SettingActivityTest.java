/*
 * Drives the settings screen under Robolectric against a stub server whose address is published
 * once through a system property before any test runs. Each test builds a fresh SettingActivity
 * with settings(), which idles the main looper so work posted during startup has run. clickRow
 * reads the intent a row click started, and tests then build the target activity from that intent.
 * tap and toggles find the ToggleView switches and press them with raw touch events. The language
 * table is cleared after every test so a stored choice does not carry into the next one.
 */
package com.landaren.desktopportal.ui.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.landaren.desktopportal.R;
import com.landaren.desktopportal.bean.wallpaperList.OtherWebConfigBean;
import com.landaren.desktopportal.bean.wallpaperList.OtherWebConfigItemBean;
import com.landaren.desktopportal.config.ConfigManager;
import com.landaren.desktopportal.ui.setting.about.AboutActivity;
import com.landaren.desktopportal.ui.setting.language.LanguageBean;
import com.landaren.desktopportal.views.ToggleView;
import com.landaren.videowallpaper.beans.WallpaperActionData;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import app.player.receiver.WallpaperActionReceiver;
import app.player.receiver.WallpaperBroadcastsKt;
import app.ui.setting.language.LanguageAdapter;
import app.ui.setting.language.LanguageItemView;
import app.util2.LanguageManagerKt;
import app.util2.LanguageOption;
import app.util2.SpHelper;
import kotlin.Unit;
import stubserver.StubServer;

/**
 * The settings screen: its rows open their pages, the common switches are stored where the player reads them
 * and sent to it, a chosen language is stored and applied to screens, the notification prompt.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
    @BeforeClass
    public static void server() throws Exception {
        // start(0) returns the address the stub listens on, and it is stored under HOST_PROPERTY
        // for the whole class.
        System.setProperty(StubServer.HOST_PROPERTY, new StubServer().start(0));
    }

    @After
    public void defaultLanguage() {
        // Without this, the "EN" stored by the language test would make every later screen start
        // in the US locale; commit() writes before the next test begins.
        SpHelper.INSTANCE.getPreferences(SpHelper.SpTable.SP_TABLE_LANGUAGE, RuntimeEnvironment.getApplication())
                .edit().clear().commit();
    }

    /**
     * setup() runs create, start and resume; idling afterwards runs anything those steps posted,
     * such as the notification snackbar, before a test inspects the screen.
     */
    private static SettingActivity settings() {
        SettingActivity a = Robolectric.buildActivity(SettingActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        return a;
    }

    /**
     * Returns the next intent recorded by the shadow, or null if the click started nothing, in
     * which case the caller's getComponent() call throws.
     */
    private static Intent clickRow(Activity a, int id) {
        a.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
        return shadowOf(a).getNextStartedActivity();
    }

    /**
     * Sends a down at time t and an up 10 ms later, both at point (1, 1) inside the view, so the
     * view sees one complete press.
     */
    private static void tap(View v) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    /**
     * Depth-first in child order, so the list order follows the layout; the common-settings test
     * relies on this when it treats index 0 as the unlock switch and index 1 as the extension
     * switch.
     */
    private static List<ToggleView> toggles(View v, List<ToggleView> out) {
        if (v instanceof ToggleView) out.add((ToggleView) v);
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) toggles(((ViewGroup) v).getChildAt(i), out);
        return out;
    }

    @Test
    public void commonSettingsStoresItsSwitchesForThePlayer() {
        Intent intent = clickRow(settings(), R.id.commonSettingLayout);
        assertEquals(CommonSettingActivity.class.getName(), intent.getComponent().getClassName());
        CommonSettingActivity common = Robolectric.buildActivity(CommonSettingActivity.class, intent).setup().get();
        SharedPreferences sp = SpHelper.INSTANCE.getPreferences(SpHelper.SpTable.SP_TABLE_COMMON, common);
        // The table is cleared after the activity is built, so the switches keep their initial
        // state and only the stored values are reset.
        sp.edit().clear().commit();
        List<WallpaperActionData> sent = new ArrayList<>();
        // Collects every WallpaperActionData the player receiver gets from this context; the
        // lambda returns Unit.INSTANCE because it implements a Kotlin function type.
        WallpaperBroadcastsKt.register(new WallpaperActionReceiver(null), common, d -> { sent.add(d); return Unit.INSTANCE; });

        List<ToggleView> t = toggles(common.getWindow().getDecorView(), new ArrayList<>());
        assertEquals(2, t.size());
        tap(t.get(0));
        assertTrue(sp.getBoolean("sp_unlock_switch", false));
        assertTrue("extension starts on", t.get(1).isChecked());
        // The extension switch starts checked but nothing is stored yet; after this tap the stored
        // value is true and one broadcast is expected.
        tap(t.get(1));
        // Idling lets the broadcast queued by the tap reach the receiver before the count is read.
        ShadowLooper.idleMainLooper();
        assertTrue(sp.getBoolean("sp_player_extension_prefer", false));
        // Exactly one broadcast across both taps, so the unlock switch sent none.
        assertEquals(1, sent.size());
        assertEquals(Boolean.TRUE, sent.get(0).getExtensionPrefer());
    }

    @Test
    public void malformedCustomRowIsSkippedAndTheNextOneShown() {
        // Both rows are of type "Customize": the first holds JSON cut off after "link", and the
        // second holds a link and a zh-CN name "Help" that matches the default test locale.
        ConfigManager.INSTANCE.getWallpaperConfig(RuntimeEnvironment.getApplication()).saveWebConfig(new OtherWebConfigBean(Arrays.asList(
                new OtherWebConfigItemBean("Customize", "", "{\"link\":"),
                new OtherWebConfigItemBean("Customize", "", "{\"link\":\"https://example.com/help\",\"name\":[{\"lang\":\"zh-CN\",\"name\":\"Help\"}]}"))));
        ArrayList<View> rows = new ArrayList<>();
        settings().getWindow().getDecorView().findViewsWithText(rows, "Help", View.FIND_VIEWS_WITH_TEXT);
        // Restores an empty config before asserting, so the saved rows are gone even when the
        // assertion fails.
        ConfigManager.INSTANCE.getWallpaperConfig(RuntimeEnvironment.getApplication()).saveWebConfig(new OtherWebConfigBean(Collections.emptyList()));
        assertEquals(1, rows.size());
    }

    @Test
    public void aboutRowOpensTheAboutPageWithTheVersion() {
        Intent intent = clickRow(settings(), R.id.aboutLayout);
        assertEquals(AboutActivity.class.getName(), intent.getComponent().getClassName());
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, intent).setup().get();
        assertEquals("Version  2.2.1.73", ((TextView) about.findViewById(R.id.versionTV)).getText().toString());
    }

    @Test
    public void notificationPromptOpensTheSystemPageAndStaysAwayOnceClosed() {
        // Notifications are switched off, so the screen has reason to show the prompt; the
        // companion flag is static, so it is reset here to undo an earlier test's close.
        shadowOf((NotificationManager) RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class))
                .setNotificationsEnabled(false);
        SettingActivity.Companion.setNotifyPromptSuppressed(false);
        SettingActivity a = settings();
        TextView text = a.findViewById(com.google.android.material.R.id.snackbar_text);
        assertNotNull(text);
        assertEquals(a.getString(R.string.tips_setting_notification_intro), text.getText().toString());
        Spanned s = (Spanned) text.getText();
        // Calls the first link span in the snackbar text directly rather than touching it.
        s.getSpans(0, s.length(), ClickableSpan.class)[0].onClick(text);
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, shadowOf(a).getNextStartedActivity().getAction());

        // After the action closes the prompt, a new screen built while notifications are still off
        // shows no snackbar.
        a.findViewById(com.google.android.material.R.id.snackbar_action).performClick();
        assertNull(settings().findViewById(com.google.android.material.R.id.snackbar_text));
    }

    @Test
    public void chosenLanguageIsStoredAndAppliedToTheScreens() {
        SettingActivity a = settings();
        // Before any choice, the screen uses zh-CN.
        assertEquals(Locale.SIMPLIFIED_CHINESE, a.getResources().getConfiguration().getLocales().get(0));
        List<LanguageBean> picked = new ArrayList<>();
        LanguageAdapter adapter = new LanguageAdapter(a);
        // Records each bean the adapter passes on and applies its language with a callback that
        // does nothing.
        adapter.setItemClickListener((bean, position) -> {
            picked.add(bean);
            LanguageManagerKt.selectThisLanguage(bean.getSupportLanguage(), a, () -> Unit.INSTANCE);
            return Unit.INSTANCE;
        });
        // The item view is bound by hand rather than through a list; the true flag marks CNS as
        // the current language, so clicking it must not reach the listener.
        LanguageItemView current = (LanguageItemView) adapter.getItemBinder(0);
        current.bind(new LanguageBean(LanguageOption.CNS, true), 0);
        current.performClick();
        assertEquals("the current language is no choice", 0, picked.size());
        LanguageItemView english = (LanguageItemView) adapter.getItemBinder(0);
        english.bind(new LanguageBean(LanguageOption.EN, false), 1);
        english.performClick();

        // The choice is stored as "EN" under select_language, and a new screen built afterwards
        // starts in Locale.US.
        assertEquals("EN", SpHelper.INSTANCE.getPreferences(SpHelper.SpTable.SP_TABLE_LANGUAGE, a).getString("select_language", null));
        assertEquals(Locale.US, settings().getResources().getConfiguration().getLocales().get(0));
    }
}
