/*
 * Checks the tracking path from recorded point to upload. Each test starts a stub server and marks
 * the tracker uninitialised. It then runs SdkInitTask as if the agreement had been accepted and
 * opens the tracker database to count stored points. Points recorded while the server is up must
 * reach it and leave the database. Points recorded while it is down must stay and go out with the
 * next upload. Teardown stops the server and forgets the agreement so later classes start from a
 * first run.
 */
package app.track.upload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.appcompat.app.AppCompatActivity;

import app.image.glide.TrackerKt;
import app.startup.task.AgreedStart;
import app.startup.task.SdkInitTask;
import app.tracker.db.TrackPointDbManager;

import com.google.gson.JsonElement;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

/** Track points the app records go into the tracker's database and from there to the upload server. */
@RunWith(RobolectricTestRunner.class)
public class TrackUploadTest {
    private StubServer server;
    private TrackPointDbManager db;

    @Before
    public void startApp() throws Exception {
        server = new StubServer();
        System.setProperty(StubServer.HOST_PROPERTY, server.start(0));
        // Without this reset, the tracker's initialised flag left over from an earlier test would
        // skip setup against the new server.
        TrackInitializer.INSTANCE.setInitialized(false);
        AgreedStart.run(new SdkInitTask());
        db = new TrackPointDbManager();
        // A separate manager on the same database, used only to count how many points are still
        // stored.
        db.open(RuntimeEnvironment.getApplication(), null);
    }

    @After
    public void stopServer() {
        server.stop();
        AgreedStart.forget();
    }

    /**
     * Pulls uploadContent.logInfo.actionName out of each body the stub server received on its
     * "track" path, in arrival order.
     */
    private static List<String> actions(StubServer server) {
        List<String> names = new ArrayList<>();
        for (JsonElement e : server.received("track"))
            names.add(e.getAsJsonObject().getAsJsonObject("uploadContent").getAsJsonObject("logInfo").get("actionName").getAsString());
        return names;
    }

    @Test
    public void launchPointIsUploadedAndLeavesTheDatabase() throws Exception {
        TrackerKt.trackLaunch(RuntimeEnvironment.getApplication());
        // Both checks are needed: the upload reached the server and the database was emptied
        // afterwards.
        assertTrue(AgreedStart.await(() -> !server.received("track").isEmpty() && db.count() == 0));
        assertEquals(List.of("launch"), actions(server));
    }

    @Test
    public void pointsKeptWhileServerIsDownGoWithTheNextUpload() throws Exception {
        // Keeps the digits between the last colon and the trailing slash of the stub server's
        // base, so a restarted server can listen on the same port the tracker already uses.
        int port = Integer.parseInt(System.getProperty(StubServer.HOST_PROPERTY).replaceAll(".*:(\\d+)/$", "$1"));
        server.stop();
        TrackerKt.trackLaunch(RuntimeEnvironment.getApplication());
        // With the server down, the launch point is kept in the database.
        assertTrue(AgreedStart.await(() -> db.count() == 1));
        // One second later the count is still 1, which shows that a failed upload does not delete
        // the point.
        Thread.sleep(1000);
        assertEquals(1, db.count());

        server = new StubServer();
        // Restarted on the old port, so uploads reach the same base as before.
        server.start(port);
        TrackerKt.trackLogin(RuntimeEnvironment.getApplication());
        // The login point triggers an upload that also carries the kept launch point, so the
        // server sees two bodies and the database ends empty.
        assertTrue(AgreedStart.await(() -> server.received("track").size() == 2 && db.count() == 0));
        // Compared as sets because the two points may arrive in either order.
        assertEquals(java.util.Set.of("login", "launch"), new java.util.HashSet<>(actions(server)));
    }
}
