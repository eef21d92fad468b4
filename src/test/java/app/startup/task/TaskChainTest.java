/*
 * Tests TaskChain with stub tasks that record their names and then report either success or a
 * failure code. Shared events capture task runs together with the chain's success and failure
 * callbacks, so each test checks the full order with one list. The first three tests cover order,
 * stopping at a failure, and an empty chain. The last runs the real CheckCurrentUsedDataTask
 * against a stub server that lacks the default clip, and expects the chain to carry on.
 */
package app.startup.task;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;

import com.landaren.desktopportal.bean.WallpaperBackgroundColorsBean;
import com.landaren.desktopportal.bean.WallpaperBean;
import com.landaren.desktopportal.bean.WallpaperGroupBean;
import com.landaren.desktopportal.config.LangName;
import com.landaren.desktopportal.config.Listed;
import com.landaren.desktopportal.config.ResourceConfig;
import com.landaren.sora.download.DownloadProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import kotlin.Unit;
import stubserver.StubServer;

/** The start-up chain runs its tasks in order, stops at a failure and reports its code. */
@RunWith(RobolectricTestRunner.class)
public class TaskChainTest {
    /**
     * A new test instance is made for each test, so each one starts with an empty list.
     */
    private final List<String> events = new ArrayList<>();

    /**
     * A failWith of 0 means success; any other value is passed to failure() as the code, together
     * with a fixed message.
     */
    private InitTask task(String name, int failWith) {
        return new InitTask() {
            @Override public void doAction(Context context) {
                events.add(name);
                if (failWith != 0) failure(failWith, "no"); else success();
            }
            @Override public String getTaskName() { return name; }
        };
    }

    /**
     * Only the success and failure callbacks record anything; the progress callback and the last
     * one return Unit and are ignored here.
     */
    private TaskChain chain() {
        return new TaskChain(RuntimeEnvironment.getApplication(),
                () -> { events.add("success"); return Unit.INSTANCE; },
                code -> { events.add("failure " + code); return Unit.INSTANCE; },
                (type, progress) -> Unit.INSTANCE,
                () -> Unit.INSTANCE);
    }

    @Test
    public void runsTasksInOrderThenSucceeds() {
        // runTask(0) starts at the first task; idling the main looper lets posted steps run before
        // the assertion.
        chain().addTask(task("a", 0)).addTask(task("b", 0)).runTask(0);
        ShadowLooper.idleMainLooper();
        assertEquals(java.util.Arrays.asList("a", "b", "success"), events);
    }

    @Test
    public void failureStopsTheChainWithItsCode() {
        // Task "a" fails with 7, so "b" never runs and the failure callback gets 7 instead of the
        // success callback.
        chain().addTask(task("a", 7)).addTask(task("b", 0)).runTask(0);
        ShadowLooper.idleMainLooper();
        assertEquals(java.util.Arrays.asList("a", "failure 7"), events);
    }

    @Test
    public void emptyChainNeitherSucceedsNorFails() {
        // With no tasks, runTask(0) calls neither callback, so the list stays empty.
        chain().runTask(0);
        ShadowLooper.idleMainLooper();
        assertEquals(0, events.size());
    }

    /** The default wallpaper's download fails on the server: the start-up goes on to the next task. */
    @Test
    public void failedDefaultWallpaperDownloadLetsTheChainGoOn() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Registers DownloadProvider under this authority so the download code can reach it by
        // that name in the test.
        Robolectric.setupContentProvider(DownloadProvider.class, "com.landaren.desktopportal.download-provider");
        // These two tasks set up the config and parameters that CheckCurrentUsedDataTask reads;
        // they are called directly instead of through the chain.
        new ConfigManagerTask().doAction(app);
        new ParamsInitTask().doAction(app);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
        // Gives the active network the Wi-Fi transport, so the download code sees a Wi-Fi
        // connection.
        shadowOf(caps).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);
        // The default wallpaper's clip is not on the server.
        String gone = new StubServer().start(0) + "gone/";
        List<LangName> name = Collections.singletonList(new LangName("en-us", "Default"));
        // The style entry has the id s1 in group defaultGroup, and its colour variant below has
        // the id s1_red; together they make up the group saved as the default.
        WallpaperBean style = new WallpaperBean("s1", name, true, "", null, "Lumi", "defaultGroup", null,
                com.landaren.desktopportal.bean.VideoVolumeType.VideoTypeSilent, Collections.emptyList(), null,
                Collections.singletonList(new WallpaperBackgroundColorsBean(null, "red", 0f, 1f, 1f, false, true, true)),
                null, null, "default", null, null, true, null, null);
        // Saves a single default group whose s1_red clip points under the missing "gone/" base.
        ResourceConfig.INSTANCE.saveResourceData(app, Collections.singletonList(new WallpaperGroupBean("defaultGroup",
                name, false, true, true, null, Arrays.asList(style, Listed.bean("s1_red", "Dynamic", gone, "sea_720.mp4")), null)), null);

        // If CheckCurrentUsedDataTask stopped the chain, "failure" would be recorded and "next"
        // would never run.
        chain().addTask(new CheckCurrentUsedDataTask()).addTask(task("next", 0)).runTask(0);
        // Waits through Listed.waitFor for the failing download to finish, so it does not rely on
        // a single looper idle.
        Listed.waitFor(() -> events.contains("success"));
        assertEquals(Arrays.asList("next", "success"), events);
    }
}
