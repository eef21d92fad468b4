package crash.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.startup.task.AgreedStart;
import app.startup.task.SdkInitTask;

import com.landaren.report.UploadService;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import stubserver.StubServer;
import xcrash.TombstoneManager;

/** A Java crash caught by xCrash is written as a tombstone, uploaded by the report service and then deleted. */
@RunWith(RobolectricTestRunner.class)
// ReportConfig keeps the upload address it reads first for the life of its class loader, so this class runs in a
// sandbox of its own.
@Config(instrumentedPackages = "crash.report")
public class CrashReportTest {
    private static int port;
    private static Thread.UncaughtExceptionHandler crashHandler;
    private StubServer server;

    @Before
    public void startApp() throws Exception {
        server = new StubServer();
        String base = server.start(port);
        port = Integer.parseInt(base.replaceAll(".*:(\\d+)/$", "$1"));
        System.setProperty(StubServer.HOST_PROPERTY, base);
        AgreedStart.run(new SdkInitTask());
        // xCrash installs its handler once per class loader and hands it back after one crash: keep the first one.
        if (crashHandler == null) crashHandler = Thread.getDefaultUncaughtExceptionHandler();
        // Without xCrash's handler, crash() writes no tombstone and every wait below fails.
        assertEquals("xcrash.JavaCrashHandler", crashHandler.getClass().getName());
    }

    @After
    public void stopServer() {
        server.stop();
        AgreedStart.forget();
    }

    private static void crash() {
        // The exception is never thrown; it is handed straight to the handler as if the unstarted
        // thread "worker" had died.
        crashHandler.uncaughtException(new Thread("worker"), new IllegalStateException("boom"));
    }

    private boolean crashLogReceived() {
        for (JsonElement e : server.received("crash")) {
            JsonObject o = e.getAsJsonObject();
            // Only a Java CrashLog whose decoded dump holds the thrown message counts; the MIME
            // decoder skips line breaks in the Base64 text.
            if ("CrashLog".equals(o.get("eventName").getAsString())
                    && "java".equals(o.getAsJsonObject("uploadContent").get("CrashType").getAsString())
                    && new String(Base64.getMimeDecoder().decode(o.get("dump").getAsString()), StandardCharsets.UTF_8).contains("IllegalStateException: boom"))
                return true;
        }
        return false;
    }

    @Test
    public void startUpAndCrashReportsReachTheServer() throws Exception {
        assertTrue(AgreedStart.await(() -> server.received("crash").stream()
                .anyMatch(e -> "StartUpReport".equals(e.getAsJsonObject().get("eventName").getAsString()))));
        crash();
        assertTrue(AgreedStart.await(this::crashLogReceived));
        assertTrue(AgreedStart.await(() -> TombstoneManager.getAllTombstones().length == 0));
    }

    /** The report's use duration is the time from start to crash, in whole seconds as its name says. */
    @Test
    public void useDurationIsReportedInSeconds() throws Exception {
        crash();
        assertTrue(AgreedStart.await(this::crashLogReceived));
        for (JsonElement e : server.received("crash")) {
            JsonObject o = e.getAsJsonObject();
            if (!"CrashLog".equals(o.get("eventName").getAsString())) continue;
            String dump = new String(Base64.getMimeDecoder().decode(o.get("dump").getAsString()), StandardCharsets.UTF_8);
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.ENGLISH);
            // With (?s) the pattern spans lines and reduces the dump to the quoted time; a missing
            // label leaves the whole dump and parse throws.
            long start = format.parse(dump.replaceAll("(?s).*Start time: '([^']*)'.*", "$1")).getTime();
            long crash = format.parse(dump.replaceAll("(?s).*Crash time: '([^']*)'.*", "$1")).getTime();
            // Integer division drops the fraction, so 2999 ms gives 2.
            assertEquals((crash - start) / 1000, o.getAsJsonObject("uploadContent").get("UseDurationSeconds").getAsLong());
        }
    }

    @Test
    public void crashWhileServerIsDownIsKeptAndSentAtNextStart() throws Exception {
        server.stop();
        crash();
        // Gives the handler time to write the tombstone, which must stay on disk while no server
        // is up.
        Thread.sleep(2000);
        assertEquals(1, TombstoneManager.getAllTombstones().length);

        server = new StubServer();
        server.start(port);
        AgreedStart.run(new SdkInitTask());
        // Runs the main looper past the upload delay so the delayed upload at start happens now.
        ShadowLooper.idleMainLooper(UploadService.Companion.getDelayMillis(), TimeUnit.MILLISECONDS);
        assertTrue(AgreedStart.await(this::crashLogReceived));
        assertTrue(AgreedStart.await(() -> TombstoneManager.getAllTombstones().length == 0));
    }

    /** A tombstone that cannot be parsed, met first in the scan at start, does not hold back the next one. */
    @Test
    public void unparseableTombstoneDoesNotHoldBackALaterOne() throws Exception {
        server.stop();
        crash();
        Thread.sleep(2000);
        // Its name sorts after the crash's (the scan takes the last name first) and its time does not fit a long.
        File garbage = new File(TombstoneManager.getAllTombstones()[0].getParentFile(), "tombstone_99999999999999999999_1__x.java.xcrash");
        Files.write(garbage.toPath(), "not a tombstone".getBytes(StandardCharsets.UTF_8));

        server = new StubServer();
        server.start(port);
        AgreedStart.run(new SdkInitTask());
        ShadowLooper.idleMainLooper(UploadService.Companion.getDelayMillis(), TimeUnit.MILLISECONDS);
        try {
            assertTrue(AgreedStart.await(this::crashLogReceived));
        } finally {
            // Clears both files whether or not the assertion holds, so none is left for the next
            // test.
            TombstoneManager.clearAllTombstones();
        }
    }
}
