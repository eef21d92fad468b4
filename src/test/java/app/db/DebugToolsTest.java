/*
 * Each test restarts the debug tools on its own new Application and opens the floating entry over
 * a throwaway Activity, while a StorageManager2 listener collects every record the tools store.
 * The test then causes a real event (a request, a crash, a track point or a push), waits for its
 * record, and opens the matching page by tapping the entry and then the main page's row, found by
 * its title. Windows are read from Robolectric's shadow WindowManager. Teardown backs out of every
 * open overlay.
 */
package app.db;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Switch;
import android.widget.TextView;

import app.api.ApiManager;
import app.buildinfo3.CoreManager;
import app.debug.DebugPushInfoPage;
import app.image.glide.TrackerKt;
import app.monitor.StorageManager2;
import app.track.upload.TrackInitializer;
import app.util2.FirstRunDialogState;
import app.util2.SpEditor;
import app.util2.SpHelper;
import app.wolf.info.TrackInfo;
import app.wolf.info.TrackListPage;
import app.wolf.info.TrackPointDetailPage;
import app.wolf.info.TrackPointPreItemView;
import app.wolf.kit.core.api.page.PageController;

import com.google.firebase.messaging.RemoteMessage;
import com.landaren.desktopportal.R;
import com.landaren.fcmpush.MiHoYoFirebaseService;
import com.landaren.wolf.base.entities.WolfExceptionInfo;
import com.landaren.wolf.base.entities.WolfHttpLogInfo;
import com.landaren.wolf.ui.WolfUiKernel;
import com.landaren.wolf.ui.view.json.JsonRecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import kotlin.Lazy;

import stubserver.StubServer;
import wolf.ui.EntryHost;
import wolf.ui.view.ExceptionPageView;
import wolf.ui.view.NetworkPageView;

/**
 * The debug tools, switched on and started as DpApplication starts them, open each page from the
 * floating entry and its main page, and the pages list what the app recorded.
 */
@RunWith(RobolectricTestRunner.class)
public class DebugToolsTest {
    @BeforeClass
    public static void server() throws Exception {
        // One StubServer serves the whole class, and its host is set before any test, so requests
        // through the app's API client reach it.
        System.setProperty(StubServer.HOST_PROPERTY, new StubServer().start(0));
    }

    private Application app;
    /** The process's crash handler before the tools chain theirs in front of it; later test classes get it back. */
    private final Thread.UncaughtExceptionHandler processHandler = Thread.getDefaultUncaughtExceptionHandler();
    private final List<Object> stored = Collections.synchronizedList(new ArrayList<>());
    /**
     * Keeping the listener in one field lets teardown remove the same instance that setup added.
     */
    private final StorageManager2.StorageListener listener = stored::add;

    @Before
    public void startTools() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The tools keep process-wide state, but each test has a new Application: start them on it
        // as in a new process (init flag down, the floating entry's window on this Application).
        field(CoreManager.class, "initialized").set(null, false);
        CoreManager.INSTANCE.setDebugMode(app, true);
        DebugToolsManager.INSTANCE.init(app, false);
        // The kernel's controller sits behind a Kotlin lazy delegate. getValue creates or fetches
        // it, so its application field can be replaced with this test's Application.
        Object controller = ((Lazy<?>) field(WolfUiKernel.class, "controller$delegate").get(null)).getValue();
        field(PageController.class, "application").set(controller, app);
        StorageManager2.INSTANCE.getListeners().add(listener);
        ShadowSettings.setCanDrawOverlays(true);
        CoreManager.INSTANCE.open(false, Robolectric.buildActivity(Activity.class).setup().get());
    }

    @After
    public void closeTools() {
        StorageManager2.INSTANCE.getListeners().remove(listener);
        // Each pass backs out of the topmost page of the first overlay found. The loop ends only
        // when no window has an EntryHost as its first child, so nested pages are all closed.
        for (ViewGroup overlay = overlay(); overlay != null; overlay = overlay()) {
            ((EntryHost) overlay.getChildAt(overlay.getChildCount() - 1)).getEventListener().onBack();
        }
        WolfUiKernel.INSTANCE.pauseController();
        Thread.setDefaultUncaughtExceptionHandler(processHandler);
    }

    @Test
    public void entryOpensTheDebugPanelWhoseSwitchesWriteTheirPreferences() {
        DebugPanelDialog panel = (DebugPanelDialog) openFromMainPage(R.string.wolf_work_title);
        assertNotNull(findText(panel, "当前渠道"));
        ((Switch) panel.findViewById(R.id.mLogOpen)).setChecked(true);
        // Checking the switch must write the key straight to the common preferences table. false
        // is the default read when nothing was written.
        assertTrue(SpHelper.INSTANCE.getPreferences(SpHelper.SpTable.SP_TABLE_COMMON).getBoolean("is_log_open_key", false));
    }

    @Test
    public void requestThroughTheAppClientIsListedOnTheNetworkPage() {
        // blockingFirst runs the request and waits for its first item, so the call has finished
        // before the test waits for its log record.
        ApiManager.INSTANCE.getApi().createVerification().blockingFirst();
        await(() -> stored.stream().anyMatch(o -> o instanceof WolfHttpLogInfo));
        View page = openFromMainPage(R.string.wolf_net_title);
        assertTrue(page instanceof NetworkPageView);
        // The page may fill in its rows later, so the row with the request path is polled for
        // rather than looked up once.
        await(() -> findText(page, "misc/api/createVerification") != null);
    }

    @Test
    public void failedRequestIsListedWithItsError() {
        try {
            // Nothing accepts connections on loopback port 1, so the request fails and
            // blockingFirst rethrows the failure for the catch below.
            ApiManager.INSTANCE.getApi().getIntranet("http://127.0.0.1:1/intranet").blockingFirst();
            fail("the request should fail");
        } catch (RuntimeException expected) {
            // the connection is refused
        }
        // Only a record with an error message counts, so the test waits for the failed request's
        // record, not just any request's.
        await(() -> stored.stream().anyMatch(o -> o instanceof WolfHttpLogInfo && ((WolfHttpLogInfo) o).errorMessage != null));
        View page = openFromMainPage(R.string.wolf_net_title);
        // The row shows the URL and the exception class on consecutive lines, so both are matched
        // as one string joined by a newline.
        await(() -> findText(page, "127.0.0.1:1/intranet\njava.net.ConnectException") != null);
    }

    @Test
    public void mainThreadCrashIsListedOnTheExceptionPage() {
        // Calling the default handler directly delivers the crash synchronously, so the next line
        // can check for the record without polling.
        Thread.getDefaultUncaughtExceptionHandler()
                .uncaughtException(Thread.currentThread(), new IllegalStateException("crash for the log"));
        assertTrue(stored.stream().anyMatch(o -> o instanceof WolfExceptionInfo));
        View page = openFromMainPage(R.string.wolf_exception_title3);
        assertTrue(page instanceof ExceptionPageView);
        await(() -> findText(page, "crash for the log") != null);
    }

    @Test
    @Config(qualifiers = "h2000dp") // room under the detail rows for the JSON view
    public void trackPointIsListedAndItsDetailShowsTheUploadJson() {
        // Tracking starts once the first-run agreement is given; both are taken back after.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4");
        SharedPreferences common = SpHelper.INSTANCE.getPreferences(SpHelper.SpTable.SP_TABLE_COMMON);
        SpEditor.putBoolean(common, FirstRunDialogState.firstRunKey, true);
        try {
            TrackInitializer.INSTANCE.initTracking(app);
            TrackerKt.trackLaunch(app);
        } finally {
            SpEditor.putBoolean(common, FirstRunDialogState.firstRunKey, false);
            // Resetting the init flag in finally lets a later test start tracking again even if
            // initialisation threw.
            TrackInitializer.INSTANCE.setInitialized(false);
        }
        await(() -> stored.stream().anyMatch(o -> o instanceof TrackInfo));
        TrackListPage list = (TrackListPage) openFromMainPage(R.string.wolf_track_log_title);
        await(() -> findText(list, "launch") != null);
        // Starting from the matched TextView, the loop climbs through parents until it reaches the
        // row view, whose click opens the detail page.
        View row = findText(list, "launch");
        while (!(row instanceof TrackPointPreItemView)) row = (View) row.getParent();
        row.performClick();
        TrackPointDetailPage detail = (TrackPointDetailPage) top();
        // Draining the looper runs the work posted by the click before the detail labels are
        // looked up.
        ShadowLooper.idleMainLooper();
        assertNotNull(findText(detail, "event id"));
        JsonRecyclerView json = find(detail, JsonRecyclerView.class);
        // The exact match depends on the JSON view quoting keys and string values, with a colon
        // and a space between them.
        assertNotNull(findText(json, "\"actionName\": \"launch\""));
    }

    @Test
    public void receivedPushIsListedOnThePushPage() {
        openFromMainPage(R.string.wolf_work_title).findViewById(R.id.initPush).performClick();
        Map<String, String> data = new HashMap<>();
        data.put("title", "push for the log");
        data.put("content", "hello");
        Robolectric.buildService(MiHoYoFirebaseService.class).create().get().onMessageReceived(new RemoteMessage(data));
        View page = openFromMainPage(R.string.wolf_push_log_title);
        assertTrue(page instanceof DebugPushInfoPage);
        await(() -> findText(page, "push for the log") != null);
    }

    /** Taps the floating entry (if the overlay is not up yet) and then the main page's row. */
    private View openFromMainPage(int title) {
        // The entry is tapped only when no overlay exists. On later calls the overlay is already
        // up and still holds its main page.
        if (overlay() == null) {
            // Every window view that is not a ViewGroup is clicked. That reaches the floating
            // entry, while the overlay root, a ViewGroup, is skipped.
            for (View w : windows()) if (!(w instanceof ViewGroup)) w.performClick();
        }
        ShadowLooper.idleMainLooper();
        // Child 0 of the overlay is the main page, the EntryHost that overlay() tests for. The row
        // is found by its localized title, and its parent takes the click.
        View row = findText(overlay().getChildAt(0), app.getString(title));
        ((View) row.getParent()).performClick();
        ShadowLooper.idleMainLooper();
        // The newest page is the overlay's last child, so this returns whatever the click just
        // opened.
        return top();
    }

    private static Field field(Class<?> type, String name) throws NoSuchFieldException {
        Field field = type.getDeclaredField(name);
        // setAccessible lets get and set reach the field whatever its access modifier, including
        // static fields read with a null receiver.
        field.setAccessible(true);
        return field;
    }

    private View top() {
        ViewGroup overlay = overlay();
        return overlay.getChildAt(overlay.getChildCount() - 1);
    }

    private ViewGroup overlay() {
        for (View w : windows()) {
            // An overlay is a window ViewGroup whose first child is an EntryHost. The method
            // returns null when none is showing.
            if (w instanceof ViewGroup && ((ViewGroup) w).getChildCount() > 0 && ((ViewGroup) w).getChildAt(0) instanceof EntryHost) {
                return (ViewGroup) w;
            }
        }
        return null;
    }

    private List<View> windows() {
        // Windows are read through the WindowManager of the kernel's Application, which setup
        // pointed at this test's Application.
        WindowManager wm = (WindowManager) WolfUiKernel.INSTANCE.getApplication().getSystemService(Context.WINDOW_SERVICE);
        // The views are copied into a new list, so callers can click them, which may add or remove
        // windows, while iterating.
        return new ArrayList<>(((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews());
    }

    private static void await(Supplier<Boolean> done) {
        // Up to 250 polls with a 20 ms sleep each, about 5 seconds plus looper time, before the
        // test fails.
        for (int i = 0; i < 250; i++) {
            // The main looper is drained on every poll, so work posted to it can bring about the
            // awaited condition.
            ShadowLooper.idleMainLooper();
            if (done.get()) return;
            try { Thread.sleep(20); } catch (InterruptedException e) { throw new RuntimeException(e); }
        }
        fail("timed out");
    }

    private static View findText(View v, String text) {
        // Matches by substring and returns the first hit in depth-first order, checking a parent
        // before its children.
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = findText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static <T extends View> T find(View v, Class<T> type) {
        // Same depth-first order as findText. It returns the first view of the given class, or
        // null.
        if (type.isInstance(v)) return type.cast(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T found = find(((ViewGroup) v).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }
}
