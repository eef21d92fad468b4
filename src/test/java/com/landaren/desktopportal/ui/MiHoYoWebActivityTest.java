/*
 * Exercises the web activity against a StubServer that serves pages under web/. The navigator
 * starts the activity for a served URL. Its WebView client keeps http links in the page and stops
 * other schemes, and the JS bridge closes it. Its file chooser asks once for album access, then
 * starts an image picker and hands the pick back through the WebView callback. Other tests cover
 * bridge message parsing, the navigator's in-app links and an intent without a URL. The album flag
 * in the common preferences is removed or set at the start of each chooser test, because each test
 * depends on its value.
 */
package com.landaren.desktopportal.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.landaren.desktopportal.R;
import com.landaren.desktopportal.main.DesktopMainActivity;
import com.landaren.dpcommlib.webview.bean.JSJsonParamsBean;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import app.util2.SpHelper;
import app.web.navigation.WebNavigator;
import app.webview.JsBridge;
import stubserver.StubServer;

/** Web pages: the navigator opens a served page in the web activity, its client and its JS bridge act as coded. */
@RunWith(RobolectricTestRunner.class)
public class MiHoYoWebActivityTest {
    /**
     * The server's base address, which every page URL here is built on.
     */
    private static String base;

    @BeforeClass
    public static void server() throws Exception {
        base = new StubServer().start(0);
        System.setProperty(StubServer.HOST_PROPERTY, base);
    }

    @Test
    public void servedPageOpensInTheWebActivityAndClosesFromTheBridge() {
        String url = base + "web/problem.html?v=1#/problem";
        // True means the navigator took the served URL; the intent it started is then read from
        // the application's shadow.
        assertTrue(WebNavigator.INSTANCE.openNativePage(RuntimeEnvironment.getApplication(), url));
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MiHoYoWebActivity.class.getName(), intent.getComponent().getClassName());

        // Builds the activity from the very intent the navigator started, so the URL extra it set
        // is what loads.
        MiHoYoWebActivity page = Robolectric.buildActivity(MiHoYoWebActivity.class, intent).setup().get();
        WebView web = page.findViewById(R.id.mComWebview);
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        assertTrue(web.getSettings().getJavaScriptEnabled());
        // The user agent string must end with the version suffix the app appends.
        assertTrue(web.getSettings().getUserAgentString().endsWith("/2.2.1.73"));

        WebViewClient client = shadowOf(web).getWebViewClient();
        String next = base + "web/privacy.html";
        // False lets the WebView load the link itself, and the activity's current URL follows to
        // the new page.
        assertFalse("http links load in the page", client.shouldOverrideUrlLoading(web, next));
        assertEquals(next, page.getUrl());
        // True stops the load, so the URL stays on the previous page.
        assertTrue("other schemes are stopped", client.shouldOverrideUrlLoading(web, "market://details?id=x"));
        assertEquals(next, page.getUrl());

        // The bridge is looked up under the name it was added with, "JsBridge".
        JsBridge bridge = (JsBridge) shadowOf(web).getJavascriptInterface("JsBridge");
        bridge.closePage();
        assertTrue(page.isFinishing());
    }

    /**
     * Opens the activity directly with only the URL extra, bypassing the navigator.
     */
    private static MiHoYoWebActivity page(String url) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MiHoYoWebActivity.class).putExtra("activity_web_view_url", url);
        return Robolectric.buildActivity(MiHoYoWebActivity.class, intent).setup().get();
    }

    @Test
    public void pageFileChooserAsksForPhotosOnceThenHandsBackThePick() {
        // Removed so the chooser behaves as on first use and shows the permission dialog.
        SpHelper.INSTANCE.getPreferences(SpHelper.SpTable.SP_TABLE_COMMON, RuntimeEnvironment.getApplication())
                .edit().remove("is_access_album_allowed").commit();
        MiHoYoWebActivity page = page(base + "web/problem.html");
        WebView web = page.findViewById(R.id.mComWebview);
        List<Uri[]> picked = new ArrayList<>();
        // True tells the WebView the request was taken. picked::add collects what gets handed
        // back.
        assertTrue(shadowOf(web).getWebChromeClient().onShowFileChooser(web, picked::add, null));
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals(page.getString(R.string.feedback_show_album_permission),
                ((android.widget.TextView) ask.findViewById(R.id.titleTv)).getText().toString());
        // Confirming starts a chooser for a result, and that chooser wraps a GET_CONTENT intent
        // for images.
        ask.findViewById(R.id.hPositiveTv).performClick();
        Intent chooser = shadowOf(page).getNextStartedActivityForResult().intent;
        Intent pick = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("image/*", pick.getType());
        Uri image = Uri.parse("content://media/external/images/1");
        // Feeds the image back as the chooser's result; the callback must get exactly one array,
        // with that URI first.
        shadowOf(page).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(image));
        assertEquals(1, picked.size());
        assertEquals(image, picked.get(0)[0]);

        // Clears the latest dialog so the next check sees only a dialog shown by the second call.
        ShadowDialog.reset();
        assertTrue(shadowOf(web).getWebChromeClient().onShowFileChooser(web, picked::add, null));
        // The second call shows no dialog, because the earlier confirmation is remembered.
        assertEquals("asked only once", null, ShadowDialog.getLatestDialog());
        // Instead the chooser is started directly.
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(page).getNextStartedActivityForResult().intent.getAction());
    }

    @Test
    public void pickerReturningNoFileHandsBackNothing() {
        SpHelper.INSTANCE.getPreferences(SpHelper.SpTable.SP_TABLE_COMMON, RuntimeEnvironment.getApplication())
                .edit().putBoolean("is_access_album_allowed", true).commit();
        MiHoYoWebActivity page = page(base + "web/problem.html");
        WebView web = page.findViewById(R.id.mComWebview);
        List<Uri[]> picked = new ArrayList<>();
        assertTrue(shadowOf(web).getWebChromeClient().onShowFileChooser(web, picked::add, null));
        // A result intent that carries no data.
        shadowOf(page).receiveResult(shadowOf(page).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent());
        assertEquals(1, picked.size());
        // With no file picked, the callback receives null rather than an empty array.
        assertEquals(null, picked.get(0));
    }

    @Test
    public void bridgeMessageReachesItsListenerAsParsed() {
        List<JSJsonParamsBean> got = new ArrayList<>();
        JsBridge bridge = new JsBridge();
        bridge.setMessageListener(got::add);
        // The empty message reaches no listener; only the JSON message below is counted.
        bridge.postMessage("");
        // The JSON carries method, payload and callback, and each is checked after parsing.
        bridge.postMessage("{\"method\":\"showToast\",\"payload\":{\"text\":\"hi\"},\"callback\":\"cb1\"}");
        assertEquals(1, got.size());
        assertEquals("showToast", got.get(0).getMethod());
        assertEquals("hi", got.get(0).getPayload().get("text").getAsString());
        assertEquals("cb1", got.get(0).getCallback());
    }

    @Test
    public void navigatorOpensHomeAndRefusesUnknownPages() {
        // The home link opens the main activity.
        assertTrue(WebNavigator.INSTANCE.openNativePage(RuntimeEnvironment.getApplication(), "portal://home"));
        assertEquals(DesktopMainActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        // An unknown page returns false, shows a toast and starts no activity.
        assertFalse(WebNavigator.INSTANCE.openNativePage(RuntimeEnvironment.getApplication(), "portal://nowhere"));
        assertTrue(ShadowToast.getTextOfLatestToast() != null);
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void pageWithoutUrlFinishesAtOnce() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MiHoYoWebActivity.class);
        // Only create is run, because without a URL the activity finishes there.
        assertTrue(Robolectric.buildActivity(MiHoYoWebActivity.class, intent).create().get().isFinishing());
    }
}
