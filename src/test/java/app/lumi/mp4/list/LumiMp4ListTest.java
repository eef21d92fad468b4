/*
 * Drives the Lumi channel inside a Robolectric DesktopMainActivity to check which background
 * colours the colour view model exposes for a previewed style. It also checks the Lumi list
 * adapter's click positions on its own. previewStyle starts a StubServer, stores group data and
 * the selected style, and opens the channel's panel. It then posts a looper bean to the preview
 * view model and returns the colour view model once that has a value. The click test needs no
 * server: it binds the adapter to a RecyclerView in a bare activity and replaces its items.
 */
package app.lumi.mp4.list;

import static com.landaren.desktopportal.config.Listed.waitFor;
import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.home.viewmodel.WallpaperPreviewViewModel;
import app.list.color.WallpaperColorViewModel;
import app.wallpaper.channel.lumi.LumiChannelFragment;
import app.wallpaper.download.adapter.LumiWallpaperAdapter;

import com.landaren.desktopportal.R;
import com.landaren.desktopportal.bean.WallpaperBackgroundColorsBean;
import com.landaren.desktopportal.bean.WallpaperBean;
import com.landaren.desktopportal.bean.WallpaperGroupBean;
import com.landaren.desktopportal.bean.WallpaperLooperBean;
import com.landaren.desktopportal.bean.WallpaperSharpnessBean;
import com.landaren.desktopportal.bean.WallpaperVideoBean;
import com.landaren.desktopportal.bean.vo.LumiListVO;
import com.landaren.desktopportal.config.ConfigManager;
import com.landaren.desktopportal.config.LangName;
import com.landaren.desktopportal.config.Listed;
import com.landaren.desktopportal.config.ResourceConfig;
import com.landaren.desktopportal.config.WallpaperConfig;
import com.landaren.desktopportal.main.DesktopMainActivity;
import com.landaren.videowallpaper.data.PlayType;
import com.landaren.videowallpaper.jsstate.RunMode;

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
import java.util.concurrent.TimeUnit;

import kotlin.Unit;

import stubserver.StubServer;

/** The Lumi mp4 list (the default channel's panel in mp4 colour mode) shows the mp4 colours of the previewed style. */
@RunWith(RobolectricTestRunner.class)
public class LumiMp4ListTest {

    @Test
    public void previewedStyleFillsTheColourRowWithItsMp4Colours() throws Exception {
        // The two entries differ in their key, their first float and their last two flags; only
        // red is expected in the row, and as the sole entry it is also the selected colour.
        WallpaperColorViewModel colors = previewStyle(Arrays.asList(
                new WallpaperBackgroundColorsBean(null, "red", 0f, 1f, 1f, false, true, true),
                new WallpaperBackgroundColorsBean(null, "blue", 0.6f, 1f, 1f, false, false, false)));
        assertEquals("red", colors.getColors().getValue().get(0).getKey());
        assertEquals(1, colors.getColors().getValue().size());
        assertEquals("red", colors.getSelectedColor().getValue().getKey());
    }

    @Test
    public void previewedStyleWithoutMp4ColoursLeavesTheRowEmpty() throws Exception {
        // With only the blue entry the colour list settles to an empty list rather than staying
        // null, since previewStyle has already waited for a non-null value.
        WallpaperColorViewModel colors = previewStyle(Collections.singletonList(
                new WallpaperBackgroundColorsBean(null, "blue", 0.6f, 1f, 1f, false, false, false)));
        assertEquals(0, colors.getColors().getValue().size());
    }

    @Test
    public void aClickAfterARowIsInsertedAboveReportsTheRowsNewPosition() {
        // A bare activity is enough because the adapter is driven directly, without the main
        // screen or the server.
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        LumiWallpaperAdapter adapter = new LumiWallpaperAdapter(activity, new ArrayList<>(Arrays.asList(row("a"), row("b"))));
        List<Integer> clicked = new ArrayList<>();
        adapter.setItemClickListener((vo, position) -> {
            clicked.add(position);
            return Unit.INSTANCE;
        });
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(adapter);
        activity.setContentView(list);
        // Idling the main looper lets the RecyclerView lay out the first two rows before the list
        // changes.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);

        // Inserting n above a and b moves b from position 1 to position 2, so the listener must
        // report 2, the position after the change, not the one b was first bound at.
        adapter.updateItems(new ArrayList<>(Arrays.asList(row("n"), row("a"), row("b"))));
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        // Rows are found by their shown name text, not by child index, so the test does not depend
        // on the order in which children are attached.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.wallpaperItemName);
            if (name.getText().toString().equals("b")) list.getChildAt(i).findViewById(R.id.wallpaperCover).performClick();
        }

        assertEquals(Collections.singletonList(2), clicked);
    }

    /**
     * Each row's en-us name equals its id, which is what lets the click test find a row by its
     * visible name; the other fields are empty, null, -1 or false.
     */
    private static LumiListVO row(String id) {
        return new LumiListVO(id, Collections.singletonList(new LangName("en-us", id)), "", null, -1, -1, false,
                false, false, false, false, false, false);
    }

    /** Opens the Lumi panel in mp4 colour mode and previews a style with the given colours. */
    private static WallpaperColorViewModel previewStyle(List<WallpaperBackgroundColorsBean> bgColors) throws Exception {
        // Port 0 lets the server take any free port; the returned base address is stored as the
        // host property, and the clip URLs below are built from it.
        System.setProperty(StubServer.HOST_PROPERTY, new StubServer().start(0));
        Context app = RuntimeEnvironment.getApplication();
        String base = System.getProperty(StubServer.HOST_PROPERTY);
        List<WallpaperVideoBean> clips = new ArrayList<>(Arrays.asList(
                new WallpaperVideoBean("Idle_Sit_A", base + "res/sea_720.mp4", "", 1L, "", "720P", null, "mp4"),
                new WallpaperVideoBean("Idle_Sleep_A", base + "res/forest_720.mp4", "", 1L, "", "720P", null, "mp4")));
        List<LangName> name = Collections.singletonList(new LangName("en-us", "Lumi"));
        // Style s1 sits in defaultGroup with one 720P sharpness holding both clips and carries the
        // colours under test; a scenery group with the sea bean is stored beside it.
        WallpaperBean style = new WallpaperBean("s1", name, true, "", null, "Lumi", "defaultGroup", null,
                com.landaren.desktopportal.bean.VideoVolumeType.VideoTypeSilent,
                Collections.singletonList(new WallpaperSharpnessBean("720P", 2L, clips)), null,
                bgColors, null, null, "default", null, null, true, null, null);
        WallpaperBean sea = Listed.bean("v1001", "Dynamic", base, "sea_720.mp4");
        ResourceConfig.INSTANCE.saveResourceData(app, Arrays.asList(
                new WallpaperGroupBean("defaultGroup", name, false, true, true, null, Collections.singletonList(style), null),
                new WallpaperGroupBean("scenery", name, false, true, false, null, Collections.singletonList(sea), null)), null);
        WallpaperConfig config = ConfigManager.INSTANCE.getWallpaperConfig(app);
        // Both settings are written before DesktopMainActivity is built below; false is the colour
        // mode value this test uses for the mp4 panel.
        config.saveSelectWallpaper(style, null);
        config.setLumiColorMode(false);

        DesktopMainActivity main = Robolectric.buildActivity(DesktopMainActivity.class).setup().get();
        // The channel name can only be clicked once the Lumi channel fragment has a view and the
        // name button exists, so both are awaited first.
        waitFor(() -> lumiChannel(main) != null && main.findViewById(R.id.llNameChannel) != null);
        main.findViewById(R.id.llNameChannel).performClick();
        LumiChannelFragment channel = lumiChannel(main);
        // The preview is posted only after the mp4 list fragment has a view, so that fragment is
        // in place when the looper bean arrives.
        waitFor(() -> channel.getChildFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof LumiMp4ListFragment && f.getView() != null));

        // ViewModelProvider(channel) returns the view models stored for the channel fragment, the
        // same instances any other code scoped to that fragment gets; the bean names style s1 and
        // its Idle_Sit_A clip.
        new ViewModelProvider(channel).get(WallpaperPreviewViewModel.class).previewLooperData.setValue(
                new WallpaperLooperBean("s1", "Idle_Sit_A", null, "", "", "", RunMode.ROLE, PlayType.VIDEO, null));
        WallpaperColorViewModel colors = new ViewModelProvider(channel).get(WallpaperColorViewModel.class);
        // A non-null colour list marks the point where the preview has been turned into colours.
        waitFor(() -> colors.getColors().getValue() != null);
        return colors;
    }

    /**
     * Returns the first LumiChannelFragment that has a view, or null, so waitFor can poll it until
     * the channel is shown.
     */
    private static LumiChannelFragment lumiChannel(DesktopMainActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments())
            if (f instanceof LumiChannelFragment && f.getView() != null) return (LumiChannelFragment) f;
        return null;
    }
}
