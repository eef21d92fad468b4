/*
 * Each test resets the experiment client's static state and its SharedPreferences cache, and
 * points the client at a fresh local StubServer. It then runs AbtestInitTask through AgreedStart
 * and polls for the outcome. renderCreateEnabled reads the render-create experiment's config the
 * way the player reads it, so the assertions check what the player would see.
 */
package app.abtest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import app.startup.task.AbtestInitTask;
import app.startup.task.AgreedStart;

import com.landaren.sora.sdk.abtest.bean.AbTestBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/** The start-up task registers the app's experiments, fetches their state and the player reads it. */
@RunWith(RobolectricTestRunner.class)
public class AbTestManagerTest {
    private StubServer server;

    @Before
    public void freshProcess() throws Exception {
        server = new StubServer();
        // The host string that start returns is stored as a system property before the init task
        // runs, so the client's requests reach this server.
        System.setProperty(StubServer.HOST_PROPERTY, server.start(0));
        // The experiment client keeps its state in statics for the life of the process.
        abtest.api.AbTestManager.initialized = false;
        abtest.api.AbTestManager.registeredExps.clear();
        // Clearing each enum entry's bean data means a value can come only from this test's fetch
        // or cache, not from an earlier test.
        for (AbTestExp exp : AbTestExp.values()) exp.expBean.setData(null);
        cache().edit().clear().commit();
    }

    @After
    public void stopServer() {
        server.stop();
        AgreedStart.forget();
    }

    private static android.content.SharedPreferences cache() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("MIHOYO_AB_TEST_SP", Context.MODE_PRIVATE);
    }

    /** As LooperPlayer reads it. */
    private static boolean renderCreateEnabled() {
        AbTestBean bean = abtest.api.AbTestManager.INSTANCE.getBeanByName(AbTestExp.ABTEST_RENDER_CREATE.expBean.getName());
        // A missing bean, a missing config map, or any value other than the exact string "true"
        // all count as disabled.
        return bean != null && bean.getConfigMap() != null && "true".equals(bean.getConfigMap().get("AbtestRenderCreate"));
    }

    @Test
    public void initTaskFetchesTheExperimentThePlayerReads() throws Exception {
        AgreedStart.run(new AbtestInitTask());
        assertTrue(AgreedStart.await(AbTestManagerTest::renderCreateEnabled));
        assertTrue(AgreedStart.await(() -> cache().contains("5067")));
    }

    @Test
    public void secondInitAtStartDoesNotRegisterAgain() {
        AgreedStart.run(new AbtestInitTask());
        // A later launch runs init twice: in DpApplication.onCreate and in the splash chain's AbtestInitTask.
        AbTestManager.INSTANCE.init();
        // After two init calls there must still be exactly one registration per AbTestExp entry.
        assertEquals(AbTestExp.values().length, abtest.api.AbTestManager.INSTANCE.getRegisterExps().size());
    }

    @Test
    public void unreachableServerLeavesTheCachedStateInUse() throws Exception {
        cache().edit().putString("5067", "{\"expId\":\"5067\",\"code\":1000,\"version\":\"2\",\"configMap\":{\"AbtestRenderCreate\":\"true\"}}")
                .putString("9999", "{\"expId\":\"9999\",\"code\":1000}").commit();
        server.stop();
        AgreedStart.run(new AbtestInitTask());
        // The sleep gives the failing fetch time to finish, so the next assertion sees the state
        // after the failed request rather than before it.
        Thread.sleep(1000);
        assertTrue(renderCreateEnabled());
        // With no server answering, the "5067" entry still turns the feature on, while the "9999"
        // entry is expected to leave the cache.
        assertTrue(AgreedStart.await(() -> !cache().contains("9999")));
    }
}
