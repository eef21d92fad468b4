/*
 * Binds the app's live wallpaper service under Robolectric, attaches an engine through the
 * platform's binder interfaces, then checks what the engine's player and GL renderer do with a
 * selected wallpaper. Setup clears the recording GLES20 shadow and initialises the wallpaper
 * manager; tearDown destroys any service and drains the main looper. Tests write a clip file,
 * select the wallpaper, call startEngine, push a state name into the player and poll with await.
 * State reached through reflection and static registries is read back for the assertions: the
 * engine, the video executor and the linked shader programs.
 */
package com.landaren.videowallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.opengl.GLES20;
import android.os.Binder;
import android.os.IBinder;
import android.service.wallpaper.IWallpaperConnection;
import android.service.wallpaper.IWallpaperEngine;
import android.service.wallpaper.IWallpaperService;
import android.service.wallpaper.WallpaperService;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;


import com.google.android.exoplayer2.Player;
import com.landaren.desktopportal.R;
import com.landaren.desktopportal.config.LangName;
import com.landaren.desktopportal.bean.VideoVolumeType;
import com.landaren.desktopportal.bean.WallpaperBean;
import com.landaren.desktopportal.bean.WallpaperSharpnessBean;
import com.landaren.desktopportal.bean.WallpaperVideoBean;
import com.landaren.desktopportal.config.ConfigManager;
import com.landaren.desktopportal.bean.wallpaperList.OtherWebConfigBean;
import com.landaren.desktopportal.bean.wallpaperList.OtherWebConfigItemBean;
import com.landaren.desktopportal.config.Listed;
import com.landaren.desktopportal.config.ResourceConfig;
import com.landaren.desktopportal.bean.WallpaperGroupBean;
import com.landaren.desktopportal.bean.WallpaperLooperBean;
import com.landaren.desktopportal.main.DesktopMainActivity;
import com.landaren.videowallpaper.jsstate.RunMode;
import com.landaren.desktopportal.ui.details.WallpaperPagerActivity;
import com.landaren.videowallpaper.beans.PlayData;
import com.landaren.videowallpaper.data.PlayType;
import com.landaren.videowallpaper.exector.exo.ExoPlayerExecutor;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import app.gl.RecordingGles20;
import app.home.viewmodel.WallpaperPreviewViewModel;
import app.list.LumiListFragment;
import app.wallpaper.channel.lumi.LumiChannelFragment;
import app.image.glide.WallpaperUtilsKt;
import app.player.screen.WallpaperPlayer;
import app.startup.task.PowerSavingTask;
import app.util2.DeviceUtils;
import app.util2.SpHelper;
import app.render.ExecutorRegistry;
import stubserver.StubServer;

/**
 * The live wallpaper service runs the wallpaper the app set: the system binds it and attaches an
 * engine, whose player reads the stored selection and draws through the GL renderer on the
 * engine's surface. The wallpaper's script is stored sealed with the native key (Ccc), which does
 * not load here, so the tests give the player the state a script names, as the script's callback
 * does; the script itself runs in DeskPortalPlayerTest.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RecordingGles20.class, MiHoYoWallpaperTest.DisplayOn.class})
public class MiHoYoWallpaperTest {
    /**
     * The engine shows the wallpaper only while the display's committed power state is on, which
     * Robolectric's display leaves unknown.
     */
    @Implements(Display.class)
    public static class DisplayOn extends ShadowDisplay {
        @Implementation
        protected int getCommittedState() {
            return Display.STATE_ON;
        }
    }

    // The one application context shared by the service, the configs and the activities the tests
    // build.
    private final Context context = RuntimeEnvironment.getApplication();
    private ServiceController<MiHoYoWallpaper> service;
    // The engine object behind the binder, read from its mEngine field once attached.
    private MiHoYoWallpaper.WallpaperEngine engine;
    // Binder handle passed to attachEngine; the tests toggle visibility through it the way the
    // system does.
    private IWallpaperEngine attached;

    private static String base;

    @BeforeClass
    public static void server() throws Exception {
        base = new StubServer().start(0);
        // The address is kept for the beans' URLs and also published in the property the configs
        // read.
        System.setProperty(StubServer.HOST_PROPERTY, base);
    }

    @Before
    public void setUp() {
        // Clears programs linked by earlier tests, so linkedFragments sees only this test's
        // shaders.
        RecordingGles20.reset();
        // The app's process once the user agreement is accepted, as DpApplication starts it.
        ConfigManager.INSTANCE.getWallpaperManager().init2(context, false);
    }

    @After
    public void tearDown() {
        // The service is null when a test failed before startEngine.
        if (service != null) service.destroy();
        // Idling lets the destroy callbacks posted to the looper run before the next test starts.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void setWallpaperStartsEngineThatDrawsItThroughTheFilters() throws Exception {
        // The clip lies where the player looks for it; the assertion below checks the player's
        // path against it.
        File video = download("w1");
        // Stores w1 as the selection the engine reads when it starts.
        WallpaperUtilsKt.selectThisWallpaper(wallpaper("w1"), context, true, true);

        startEngine();
        // idle is the single clip name wallpaper builds by default, so the player is told to play
        // that clip.
        player().onCurrent("idle");

        // The executor is created on another thread; if await gives up after about 2 s, executor
        // is null and the message explains the failure.
        ExoPlayerExecutor executor = await(() -> executor() != null && executor().getCurrentData() != null)
                ? executor() : null;
        assertNotNull("the engine's player plays the script's state", executor);
        PlayData playing = executor.getCurrentData();
        assertEquals("w1", playing.getVideoId());
        // The player must resolve the exact file download wrote.
        assertEquals(video.getAbsolutePath(), playing.getLocalAbsPathData());
        // The render thread, started by the engine's surface callbacks, builds the decoder's
        // filters on its next frame.
        assertTrue("codec and display filters built", await(() -> linkedFragments().size() >= 2));
        // Shaders are matched by full source text against the app's raw resources.
        List<String> fragments = linkedFragments();
        assertTrue(fragments.contains(raw(R.raw.or_codec2rgb_frag)));
        assertTrue(fragments.contains(raw(R.raw.or_matrixdisplay_frag)));
    }

    @Test
    public void desktopVolumeSwitchReachesTheRunningEngine() throws Exception {
        download("w1");
        WallpaperUtilsKt.selectThisWallpaper(wallpaper("w1"), context, true, true);
        startEngine();
        player().onCurrent("idle");
        assertTrue(await(() -> executor() != null && executor().getCurrentData() != null));
        // The bean is built silent, so the first state plays without audio.
        assertEquals(Boolean.FALSE, executor().getCurrentData().isHasAudio());

        // Idling the looper lets the setting change reach the running engine before the next
        // state.
        ConfigManager.INSTANCE.getSettingConfig(context).setDesktopOpenVolume(true);
        ShadowLooper.idleMainLooper();
        // The script moves to its next state: the wallpaper keeps the sound the user turned on.
        player().onCurrent("idle");
        ShadowLooper.idleMainLooper();

        // Only the state started after the switch picks up the sound.
        assertEquals(Boolean.TRUE, executor().getCurrentData().isHasAudio());
    }

    @Test
    public void engineClipPlaysOnceSoItsEndReachesTheScript() throws Exception {
        download("w1");
        WallpaperUtilsKt.selectThisWallpaper(wallpaper("w1"), context, true, true);
        startEngine();
        player().onCurrent("idle");
        assertTrue(await(() -> executor() != null && executor().getCurrentData() != null));

        // The script picks the next state when it hears the clip ended; a repeating clip never ends.
        Player exo = ((kotlin.Lazy<Player>) ReflectionHelpers.getField(executor(), "player$delegate")).getValue();
        assertEquals(Player.REPEAT_MODE_OFF, exo.getRepeatMode());
    }

    @Test
    public void wallpaperAppliedOnItsDetailsPageReachesTheRunningEngine() throws Exception {
        download("w1");
        WallpaperUtilsKt.selectThisWallpaper(wallpaper("w1"), context, true, true);
        startEngine();
        // Lists the wallpaper process as running before the page applies, as on a device where the
        // live wallpaper is active.
        wallpaperProcessRuns();
        WallpaperBean sea = Listed.bean("v1001", "Dynamic", base, "sea_720.mp4");
        Listed.group(context, sea);
        // v1001 is listed and downloaded so the details page has a local file to apply.
        Listed.downloaded(context, sea, "sea_720.mp4");

        // The details page shows v1001 from an id list that holds only that id.
        Intent details = new Intent(context, WallpaperPagerActivity.class)
                .putExtra(WallpaperPagerActivity.EXTRA_DATA_KEY, "v1001")
                .putStringArrayListExtra(WallpaperPagerActivity.EXTRA_ALL_IDS, new ArrayList<>(Collections.singletonList("v1001")));
        Activity page = Robolectric.buildActivity(WallpaperPagerActivity.class, details).setup().get();
        // The apply button exists only once the page has laid out its content.
        assertTrue(await(() -> page.findViewById(R.id.downloadTv) != null));
        page.findViewById(R.id.downloadTv).performClick();
        // The page tells the engine 200 ms after storing the selection.
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        // Stands in for the script's callback by naming v1001 as the next state.
        player().onCurrent("v1001");

        assertTrue("the engine plays the applied wallpaper", await(() -> executor() != null
                && executor().getCurrentData() != null && "v1001".equals(executor().getCurrentData().getVideoId())));
    }

    @Test
    public void wallpaperAppliedFromTheLumiListReachesTheRunningEngine() throws Exception {
        download("w1");
        WallpaperUtilsKt.selectThisWallpaper(wallpaper("w1"), context, true, true);
        startEngine();
        WallpaperBean sea = Listed.bean("v1001", "Dynamic", base, "sea_720.mp4");
        // The main page waits for two groups that hold wallpapers; the default one is the Lumi channel.
        List<LangName> name = Collections.singletonList(new LangName("en-us", "Lumi"));
        ResourceConfig.INSTANCE.saveResourceData(context, Arrays.asList(
                new WallpaperGroupBean("defaultGroup", name, false, true, true, null, Collections.singletonList(sea), null),
                new WallpaperGroupBean("scenery", name, false, true, false, null,
                        Collections.singletonList(Listed.bean("v1002", "Dynamic", base, "forest_720.mp4")), null)), null);
        Listed.downloaded(context, sea, "sea_720.mp4");
        // In the custom colour mode the Lumi channel's panel is the Lumi list.
        ConfigManager.INSTANCE.getWallpaperConfig(context).setLumiColorMode(true);

        DesktopMainActivity main = Robolectric.buildActivity(DesktopMainActivity.class).setup().get();
        // Polls until the main screen has created the channel fragment with a view and its name
        // tab exists.
        Listed.waitFor(() -> lumiChannel(main) != null && main.findViewById(R.id.llNameChannel) != null);
        main.findViewById(R.id.llNameChannel).performClick();
        LumiChannelFragment channel = lumiChannel(main);
        Listed.waitFor(() -> channel.getChildFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof LumiListFragment && f.getView() != null));
        // The list fragment's view holds the apply button clicked below.
        View list = channel.getChildFragmentManager().getFragments().get(0).getView();
        // The previewed wallpaper is the one the list's button applies.
        new ViewModelProvider(channel).get(WallpaperPreviewViewModel.class).previewLooperData.setValue(
                new WallpaperLooperBean("v1001", "v1001", null, "", "", "", RunMode.GAME, PlayType.VIDEO, null));
        ShadowLooper.idleMainLooper();
        // The process is listed before the click, as on the details page test.
        wallpaperProcessRuns();
        list.findViewById(R.id.downloadTv).performClick();
        // 300 ms covers the 200 ms delay before the engine is told.
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        player().onCurrent("v1001");

        assertTrue("the engine plays the applied wallpaper", await(() -> executor() != null
                && executor().getCurrentData() != null && "v1001".equals(executor().getCurrentData().getVideoId())));
    }

    /** The live wallpaper runs in its own process. */
    private void wallpaperProcessRuns() {
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo();
        // The only process reported is the service's own, under that process name.
        process.processName = "com.landaren.desktopportal:wallpaperService";
        shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE))
                .setProcesses(Collections.singletonList(process));
    }

    private static LumiChannelFragment lumiChannel(DesktopMainActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments())
            if (f instanceof LumiChannelFragment && f.getView() != null) return (LumiChannelFragment) f;
        return null;
    }

    @Test
    public void powerSavingListedDeviceReleasesTheEngineSensorsWhileHidden() throws Exception {
        listThisDeviceForPowerSaving();
        download("w2");
        // A wallpaper of several clips runs as a role, which listens to the battery.
        WallpaperUtilsKt.selectThisWallpaper(wallpaper("w2", "idle", "touch"), context, true, true);
        startEngine();
        // The role registers a battery receiver once the engine is shown.
        assertTrue(listensToBattery());

        // Hiding goes through the binder, as when the system covers the wallpaper.
        attached.setVisibility(false);
        ShadowLooper.idleMainLooper();
        assertFalse("hidden engine lets the battery receiver go", listensToBattery());
        attached.setVisibility(true);
        ShadowLooper.idleMainLooper();
        assertTrue(listensToBattery());
    }

    @Test
    public void powerSavingListedDeviceStartsNoSensorsForAVideoWallpaperWhenShown() throws Exception {
        listThisDeviceForPowerSaving();
        download("w1");
        // A wallpaper of one clip runs as a game video, which has no sensors.
        WallpaperUtilsKt.selectThisWallpaper(wallpaper("w1"), context, true, true);
        startEngine();
        attached.setVisibility(false);
        ShadowLooper.idleMainLooper();
        attached.setVisibility(true);
        ShadowLooper.idleMainLooper();

        // A game video registers no battery receiver even after being shown again.
        assertFalse("shown again, the engine keeps the wallpaper's run mode", listensToBattery());
    }

    private void listThisDeviceForPowerSaving() {
        // The web config lists this device; the start task stores that for the engine's process.
        String listed = "{\"power_saving_list\":[\"" + DeviceUtils.INSTANCE.getDeviceModel() + "\"]}";
        ConfigManager.INSTANCE.getWallpaperConfig(context).saveWebConfig(new OtherWebConfigBean(
                Collections.singletonList(new OtherWebConfigItemBean("PowerSavingList", "", listed))));
        // A new process opens its preferences anew; SpHelper keeps them for the (test) process.
        ((Map<?, ?>) ReflectionHelpers.getStaticField(SpHelper.class, "cache")).clear();
        new PowerSavingTask().doAction(context);
    }

    private static boolean listensToBattery() {
        // Any registered receiver whose filter includes the battery action counts.
        for (ShadowApplication.Wrapper wrapper : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
            if (wrapper.getIntentFilter().hasAction(Intent.ACTION_BATTERY_CHANGED)) return true;
        }
        return false;
    }

    /** Binds the service and attaches an engine the way the system does for a set wallpaper. */
    private void startEngine() throws Exception {
        // The platform binds wallpaper services with this action.
        Intent intent = new Intent(WallpaperService.SERVICE_INTERFACE);
        // Only onCreate runs here; onBind is called directly below to get the service binder.
        service = Robolectric.buildService(MiHoYoWallpaper.class, intent).create();
        IBinder binder = service.get().onBind(intent);
        // The connection keeps the engine handed to attachEngine; its other callbacks do nothing.
        IWallpaperConnection connection = new IWallpaperConnection.Stub() {
            @Override public void attachEngine(IWallpaperEngine engine, int displayId) { attached = engine; }
            @Override public void engineShown(IWallpaperEngine engine) { }
            @Override public android.os.ParcelFileDescriptor setWallpaper(String name) { return null; }
            @Override public void onWallpaperColorsChanged(android.app.WallpaperColors colors, int displayId) { }
            @Override public void onLocalWallpaperColorsChanged(android.graphics.RectF area,
                    android.app.WallpaperColors colors, int displayId) { }
        };
        // Attaches as the system would: wallpaper window type, not a preview, a 1080 by 1920 size,
        // no padding, the default display and the system wallpaper flag.
        IWallpaperService.Stub.asInterface(binder).attach(connection, new Binder(),
                WindowManager.LayoutParams.TYPE_WALLPAPER, false, 1080, 1920, new Rect(),
                Display.DEFAULT_DISPLAY, WallpaperManager.FLAG_SYSTEM, null);
        // Idling runs the posted engine creation, which calls attachEngine.
        ShadowLooper.idleMainLooper();
        assertNotNull("engine attached", attached);
        // The wallpaper is shown on the home screen.
        attached.setVisibility(true);
        ShadowLooper.idleMainLooper();
        engine = ReflectionHelpers.getField(attached, "mEngine");
    }

    private WallpaperPlayer player() {
        // The engine's controller is the player the tests feed state names to.
        return (WallpaperPlayer) engine.getController();
    }

    private static ExoPlayerExecutor executor() {
        // The executor registered for video playback; null until the player has created one.
        return (ExoPlayerExecutor) ExecutorRegistry.executors.get(PlayType.VIDEO);
    }

    /** Waits for the render and player threads, letting the main looper run meanwhile. */
    private static boolean await(BooleanSupplier done) throws InterruptedException {
        // Up to 100 rounds of 20 ms, about 2 s, before giving up.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        }
        // Returns the last check, so the caller decides whether a timeout fails the test.
        return done.getAsBoolean();
    }

    private static List<String> linkedFragments() {
        List<String> fragments = new ArrayList<>();
        // Collects the fragment shader source of every program the shadow saw linked.
        for (int program : RecordingGles20.linked) {
            fragments.add(RecordingGles20.linkedSource(program, GLES20.GL_FRAGMENT_SHADER));
        }
        return fragments;
    }

    private String raw(int id) throws IOException {
        // Reads the whole raw resource as UTF-8 text for comparison with the linked sources.
        try (java.io.InputStream in = context.getResources().openRawResource(id)) {
            return new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
        }
    }

    /** The wallpaper's one video, where the download manager leaves it. */
    private File download(String id) throws IOException {
        // The path joins the id, the Sp720 sharpness and the clip name that wallpaper builds:
        // download("w1") writes files/w1/Sp720/idle/idle.mp4.
        File file = new File(context.getFilesDir(), id + "/Sp720/idle/idle.mp4");
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), new byte[]{0, 0, 0, 24});
        return file;
    }

    private static WallpaperBean wallpaper(String id, String... clips) {
        ArrayList<WallpaperVideoBean> videos = new ArrayList<>();
        // With no clip names the wallpaper gets one clip, idle; wallpaper("w2", "idle", "touch")
        // gets two.
        for (String clip : clips.length == 0 ? new String[] {"idle"} : clips) {
            videos.add(new WallpaperVideoBean(clip, "https://cdn.example/" + id + "/" + clip + ".mp4",
                    "", 4, "", "Sp720", null, null));
        }
        WallpaperSharpnessBean sharpness = new WallpaperSharpnessBean("Sp720", 4, videos);
        // A silent wallpaper with the single Sp720 sharpness; the remaining arguments are passed
        // as given.
        return new WallpaperBean(id, Collections.<LangName>emptyList(), false, "", null, null, null, null,
                VideoVolumeType.VideoTypeSilent, Collections.singletonList(sharpness), null, null, null, null,
                "default", null, null, true, null, null);
    }
}
