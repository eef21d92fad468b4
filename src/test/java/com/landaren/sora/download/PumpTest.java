/*
 * Runs real downloads through Pump against a stub HTTP server, with the download provider
 * installed and ParamsInitTask applied before each test. A single Listener, enabled before and
 * disabled after each test, keeps the DownloadInfo of the last success or failure, and await polls
 * until that info carries the submitted id while letting the main looper deliver callbacks. One
 * test plants a half-length .temp file and checks that the finished file keeps it and adds only
 * the rest of the source; the other gives an expected MD5 and checks for the mismatch failure.
 */
package com.landaren.sora.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.content.Context;

import com.landaren.sora.download.core.DownloadInfo;
import com.landaren.sora.download.core.DownloadListener;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import app.startup.task.ParamsInitTask;
import stubserver.StubServer;

/** The download core: resuming from partial data, and the MD5 check the app configures at start. */
@RunWith(RobolectricTestRunner.class)
public class PumpTest {
    private static String base;
    private Context app;
    private final Listener listener = new Listener();

    @BeforeClass
    public static void server() throws Exception {
        base = new StubServer().start(0);
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(DownloadProvider.class, "com.landaren.desktopportal.download-provider");
        // Runs the app's start task before every test, so each request sees the download settings
        // the app applies at launch.
        new ParamsInitTask().doAction(app);
        listener.enable();
    }

    @After
    public void tearDown() {
        listener.disable();
    }

    @Test
    public void partialDataIsKeptAndTheRestFetchedWithARange() throws Exception {
        // Source bytes are read from the stub server's data folder so the fetched tail can be
        // compared with them.
        byte[] source = Files.readAllBytes(new File("stubs/server/data/res/city_720.mp4").toPath());
        File target = new File(app.getFilesDir(), "resume/city_720.mp4");
        target.getParentFile().mkdirs();
        byte[] kept = new byte[source.length / 2];
        // A fixed fill value marks the kept bytes, so the first half of the result shows whether
        // the partial data was kept or fetched again.
        Arrays.fill(kept, (byte) 7);
        // The partial data lies beside the target under the target's name with .temp added, where
        // a resumed download continues.
        Files.write(new File(target.getPath() + ".temp").toPath(), kept);

        Pump.INSTANCE.newRequest(base + "res/city_720.mp4", target.getPath()).setId("resume").submit();
        DownloadInfo info = listener.await("resume");

        assertEquals(DownloadInfo.Status.FINISHED, info.getStatus());
        byte[] got = Files.readAllBytes(target.toPath());
        assertArrayEquals(kept, Arrays.copyOfRange(got, 0, kept.length));
        // The tail must equal the source from offset kept.length: with a 1000-byte source, 500
        // bytes are kept and bytes 500 to 999 come from the server.
        assertArrayEquals(Arrays.copyOfRange(source, kept.length, source.length), Arrays.copyOfRange(got, kept.length, got.length));
    }

    @Test
    public void md5MismatchFailsAndDeletesTheFile() throws Exception {
        File target = new File(app.getFilesDir(), "md5/dusk_720.mp4");

        Pump.INSTANCE.newRequest(base + "res/dusk_720.mp4", target.getPath()).setMd5("00000000000000000000000000000000")
                .setId("md5").submit();
        DownloadInfo info = listener.await("md5");

        assertEquals(DownloadInfo.Status.FAILED, info.getStatus());
        // The failure carries the MD5 error code, and the target file is removed.
        assertEquals(ErrorCode.ERROR_MD5_NOT_MATCH, info.getErrorCode());
        assertFalse(target.exists());
    }

    private static final class Listener extends DownloadListener {
        private DownloadInfo done;

        @Override public void onSuccess() { done = getDownloadInfo(); }

        @Override public void onFailed() { done = getDownloadInfo(); }

        DownloadInfo await(String id) throws InterruptedException {
            // At most 500 rounds of 20 ms, about 10 s; the loop also keeps waiting while the
            // recorded info belongs to another id.
            for (int i = 0; i < 500 && (done == null || !done.getId().equals(id)); i++) {
                Thread.sleep(20);
                ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            }
            // Null here means no callback arrived within the wait.
            assertNotNull(done);
            return done;
        }
    }
}
