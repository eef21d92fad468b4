/*
 * Runs the wallpaper download path end to end under Robolectric, with files served by a
 * StubServer. A WallpaperDownloadViewModel per wallpaper starts the download, and the test itself
 * runs the WallpaperDownloadService the app asked to start. Every state and result the model emits
 * is collected in order, so tests can inspect earlier emissions as well as the last one. setUp
 * registers the download provider, runs two start-up tasks and reports Wi-Fi. Individual tests
 * switch to mobile data, remove the network or serve from a separate data folder.
 */
package app.wallpaper.download;

import static com.landaren.desktopportal.config.Listed.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.image.glide.WallpaperUtilsKt;
import app.startup.task.ConfigManagerTask;
import app.startup.task.ParamsInitTask;
import app.wallpaper.WallpaperManager2;

import com.landaren.desktopportal.R;
import com.landaren.desktopportal.bean.WallpaperBean;
import com.landaren.desktopportal.bean.WallpaperDownloadResult;
import com.landaren.desktopportal.config.ConfigManager;
import com.landaren.desktopportal.config.Listed;
import com.landaren.desktopportal.ui.group.download.WallpaperDownloadService;
import com.landaren.sora.download.DownloadProvider;
import com.landaren.sora.download.ErrorCode;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

/** A wallpaper from a list downloads through its download button, the downloader and the service from the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class WallpaperDownloadTest {
    private static String base;
    private Context app;
    /**
     * Filled in emission order by the observers attached in button(); each test instance starts
     * with both lists empty.
     */
    private final List<DownloadState> states = new ArrayList<>();
    private final List<WallpaperDownloadResult> results = new ArrayList<>();

    @BeforeClass
    public static void server() throws Exception {
        base = new StubServer().start(0);
        System.setProperty(StubServer.HOST_PROPERTY, base);
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The platform creates the manifest's providers before the Application; Robolectric does on request.
        Robolectric.setupContentProvider(DownloadProvider.class, "com.landaren.desktopportal.download-provider");
        // The start-up tasks that run before any list is shown: wallpaper manager, downloader (MD5 check).
        new ConfigManagerTask().doAction(app);
        new ParamsInitTask().doAction(app);
        // Wi-Fi is the default so a click requests the service directly; the mobile data test
        // overrides it.
        network(NetworkCapabilities.TRANSPORT_WIFI);
    }

    @Test
    public void downloadStoresFileWhereConfigLooksAndMarksDownloaded() throws Exception {
        listed("v1001", base, "sea_720.mp4");
        WallpaperDownloadViewModel button = button("v1001");

        button.onItemClick();
        // Robolectric only records the start request, so startService runs the service for it;
        // without this step nothing downloads.
        startService();
        waitFor(() -> button.getDownloadState().getValue() instanceof DownloadState.Downloaded);

        // The second recorded state must be Downloading with IN_PROGRESS status, and the last
        // result must be Success.
        assertTrue(states.get(1) instanceof DownloadState.Downloading);
        assertEquals(DownloadButtonState.IN_PROGRESS, states.get(1).getStatus());
        assertTrue(results.get(results.size() - 1) instanceof WallpaperDownloadResult.Success);
        // The file is stored under the files folder as id/sharpness/id/file name, and its bytes
        // must match the source clip.
        File stored = new File(app.getFilesDir(), "v1001/720P/v1001/sea_720.mp4");
        assertArrayEquals(Files.readAllBytes(new File(Listed.RES, "sea_720.mp4").toPath()), Files.readAllBytes(stored.toPath()));
        // Marked downloaded where the player looks: the wallpaper's info and its video path.
        WallpaperManager2 manager = ConfigManager.INSTANCE.getWallpaperManager();
        assertEquals("v1001", manager.getWallpaperInfo("v1001").getId());
        assertEquals(stored.getAbsolutePath(), manager.getVideoPath("v1001", "v1001", "720P", false));
    }

    @Test
    public void missingFileFailsWithServerErrorAndRetryDownloads() throws Exception {
        File data = Files.createTempDirectory("stubdata").toFile();
        // Only the top-level stub data files and an empty res folder are copied, so this second
        // server has the same data but no clip files.
        for (File f : new File("stubs/server/data").listFiles()) {
            if (f.isFile()) Files.copy(f.toPath(), new File(data, f.getName()).toPath());
        }
        new File(data, "res").mkdirs();
        listed("v1002", new StubServer(data).start(0), "forest_720.mp4");
        WallpaperDownloadViewModel button = button("v1002");

        button.onItemClick();
        startService();
        // Waits until the latest result is an Error, which must carry ERROR_UNKNOWN_SERVER_ERROR,
        // leave the button Incomplete and post a notification with the error text.
        waitFor(() -> !results.isEmpty() && results.get(results.size() - 1) instanceof WallpaperDownloadResult.Error);
        assertEquals(ErrorCode.ERROR_UNKNOWN_SERVER_ERROR, ((WallpaperDownloadResult.Error) results.get(results.size() - 1)).getErrorCode());
        assertTrue(button.getDownloadState().getValue() instanceof DownloadState.Incomplete);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(app.getString(R.string.download_dialog_error_toast),
                shadowOf(shadowOf(nm).getAllNotifications().get(0)).getContentText().toString());

        // Once the clip is in place, a second click must complete the download, so a failed
        // attempt does not block a retry.
        Files.copy(new File(Listed.RES, "forest_720.mp4").toPath(), new File(data, "res/forest_720.mp4").toPath());
        button.onItemClick();
        startService();
        waitFor(() -> button.getDownloadState().getValue() instanceof DownloadState.Downloaded);
        assertTrue(new File(app.getFilesDir(), "v1002/720P/v1002/forest_720.mp4").isFile());
    }

    @Test
    public void onMobileDataTheDownloadStartsOnlyOnceTheSizeIsConfirmed() throws Exception {
        network(NetworkCapabilities.TRANSPORT_CELLULAR);
        Robolectric.buildActivity(AppCompatActivity.class).setup();
        listed("v2001", base, "city_720.mp4");
        WallpaperDownloadViewModel button = button("v2001");

        button.onItemClick();
        // On mobile data the click requests no service; it shows a dialog whose message gives the
        // clip's size as formatSize prints it.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView message = dialog.findViewById(R.id.messageTv);
        assertEquals(app.getString(R.string.download_dialog_hint, WallpaperUtilsKt.formatSize(new File(Listed.RES, "city_720.mp4").length())),
                message.getText().toString());

        // Confirming the dialog is what requests the service, which startService then runs.
        dialog.findViewById(R.id.hPositiveTv).performClick();
        startService();
        waitFor(() -> button.getDownloadState().getValue() instanceof DownloadState.Downloaded);
    }

    @Test
    public void withoutNetworkNothingStartsAndTheUserIsTold() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With a null active network info, no service is requested and the not-network toast is
        // shown.
        shadowOf(cm).setActiveNetworkInfo(null);
        Robolectric.buildActivity(AppCompatActivity.class).setup();
        listed("v2002", base, "dusk_720.mp4");

        button("v2002").onItemClick();

        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
        assertEquals(app.getString(R.string.download_toast_not_network), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aForcedDownloadFetchesTheWallpapersFiles() throws Exception {
        WallpaperBean bean = listed("v3001", base, "dusk_720.mp4");

        // Calls the download manager directly with the force flag true and results::add as
        // callback, bypassing the button model; it waits for either outcome before asserting
        // Success.
        WallpaperDownloadManager2.INSTANCE.downloadWallpaperFiles(bean, results::add, true, null);
        waitFor(() -> results.stream().anyMatch(r -> r instanceof WallpaperDownloadResult.Success || r instanceof WallpaperDownloadResult.Error));

        assertTrue(results.get(results.size() - 1) instanceof WallpaperDownloadResult.Success);
        assertTrue(new File(app.getFilesDir(), "v3001/720P/v3001/dusk_720.mp4").isFile());
    }

    @Test
    public void anUpgradeOrPauseStartPutsTheServiceInTheForeground() throws Exception {
        WallpaperBean bean = listed("v3002", base, "sea_720.mp4");
        // Each action gets its own service instance; a non-zero foreground notification id shows
        // that its start moved the service to the foreground, and the action name labels a
        // failure.
        for (WallpaperDownloadService.Action action : new WallpaperDownloadService.Action[]{
                WallpaperDownloadService.Action.UPGRADE, WallpaperDownloadService.Action.PAUSE}) {
            Intent intent = new Intent(app, WallpaperDownloadService.class)
                    .putExtra(WallpaperDownloadService.actionExtraKey, action)
                    .putExtra(WallpaperDownloadService.itemExtraKey, bean)
                    .putExtra(WallpaperDownloadService.nameExtraKey, "Upgrade");
            WallpaperDownloadService service = Robolectric.buildService(WallpaperDownloadService.class, intent).create().startCommand(0, 1).get();
            assertNotEquals(action.name(), 0, shadowOf(service).getLastForegroundNotificationId());
        }
    }

    /** The download button's model, as the details page builds it, on the wallpaper the page shows. */
    private WallpaperDownloadViewModel button(String vid) {
        // Built with the same downloader singleton and wallpaper config the app uses; the
        // observers are attached before selectWallpaper so its emissions are recorded too.
        WallpaperDownloadViewModel button = new WallpaperDownloadViewModel(WallpaperDownloader.INSTANCE, ConfigManager.INSTANCE.getWallpaperConfig(app));
        button.getDownloadState().observeForever(states::add);
        button.getDownloadResult().observeForever(results::add);
        button.selectWallpaper(vid);
        return button;
    }

    private WallpaperBean listed(String vid, String server, String name) throws Exception {
        WallpaperBean bean = Listed.bean(vid, "Dynamic", server, name);
        Listed.group(app, bean);
        return bean;
    }

    private void network(int transport) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
        shadowOf(caps).addTransportType(transport);
        // Gives the current active network capabilities with just the one transport passed in.
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);
    }

    private void startService() {
        // Takes the next start request the application recorded, fails if there is none, and runs
        // the service's create and start-command steps for it.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertNotNull(intent);
        Robolectric.buildService(WallpaperDownloadService.class, intent).create().startCommand(0, 1);
    }
}
