package app.lumi.mp4.list;

import static com.landaren.desktopportal.config.Listed.waitFor;
import static org.junit.Assert.assertEquals;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import app.home.viewmodel.WallpaperPreviewViewModel;
import app.list.color.WallpaperColorViewModel;
import app.wallpaper.channel.lumi.LumiChannelFragment;

import com.landaren.desktopportal.R;
import com.landaren.desktopportal.bean.WallpaperBackgroundColorsBean;
import com.landaren.desktopportal.bean.WallpaperBean;
import com.landaren.desktopportal.bean.WallpaperGroupBean;
import com.landaren.desktopportal.bean.WallpaperLooperBean;
import com.landaren.desktopportal.bean.WallpaperSharpnessBean;
import com.landaren.desktopportal.bean.WallpaperVideoBean;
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

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import stubserver.StubServer;

/** The Lumi mp4 list (the default channel's panel in mp4 colour mode) shows the mp4 colours of the previewed style. */
@RunWith(RobolectricTestRunner.class)
public class LumiMp4ListTest {

    @Test
    public void previewedStyleFillsTheColourRowWithItsMp4Colours() throws Exception {
        // Only "red" is expected, both in the row and as the selection. The two differ in the
        // float after the name and in the last three flags.
        WallpaperColorViewModel colors = previewStyle(Arrays.asList(
                new WallpaperBackgroundColorsBean(null, "red", 0f, 1f, 1f, false, true, true),
                new WallpaperBackgroundColorsBean(null, "blue", 0.6f, 1f, 1f, false, false, false)));
        assertEquals("red", colors.getColors().getValue().get(0).getKey());
        assertEquals(1, colors.getColors().getValue().size());
        // The first listed mp4 colour becomes the selection.
        assertEquals("red", colors.getSelectedColor().getValue().getKey());
    }

    @Test
    public void previewedStyleWithoutMp4ColoursLeavesTheRowEmpty() throws Exception {
        WallpaperColorViewModel colors = previewStyle(Collections.singletonList(
                new WallpaperBackgroundColorsBean(null, "blue", 0.6f, 1f, 1f, false, false, false)));
        // An empty list still counts as done for the wait at the end of previewStyle, which only
        // waits for a non-null value.
        assertEquals(0, colors.getColors().getValue().size());
    }

    /** Opens the Lumi panel in mp4 colour mode and previews a style with the given colours. */
    private static WallpaperColorViewModel previewStyle(List<WallpaperBackgroundColorsBean> bgColors) throws Exception {
        // Each call starts its own stub server and publishes its address.
        System.setProperty(StubServer.HOST_PROPERTY, new StubServer().start(0));
        Context app = RuntimeEnvironment.getApplication();
        String base = System.getProperty(StubServer.HOST_PROPERTY);
        // The clip key "Idle_Sit_A" is the one the looper bean previews further down.
        List<WallpaperVideoBean> clips = new ArrayList<>(Arrays.asList(
                new WallpaperVideoBean("Idle_Sit_A", base + "res/sea_720.mp4", "", 1L, "", "720P", null, "mp4"),
                new WallpaperVideoBean("Idle_Sleep_A", base + "res/forest_720.mp4", "", 1L, "", "720P", null, "mp4")));
        List<LangName> name = Collections.singletonList(new LangName("en-us", "Lumi"));
        // Style id "s1" in "defaultGroup" is the one the previewed looper bean names.
        WallpaperBean style = new WallpaperBean("s1", name, true, "", null, "Lumi", "defaultGroup", null,
                com.landaren.desktopportal.bean.VideoVolumeType.VideoTypeSilent,
                Collections.singletonList(new WallpaperSharpnessBean("720P", 2L, clips)), null,
                bgColors, null, null, "default", null, null, true, null, null);
        WallpaperBean sea = Listed.bean("v1001", "Dynamic", base, "sea_720.mp4");
        ResourceConfig.INSTANCE.saveResourceData(app, Arrays.asList(
                new WallpaperGroupBean("defaultGroup", name, false, true, true, null, Collections.singletonList(style), null),
                new WallpaperGroupBean("scenery", name, false, true, false, null, Collections.singletonList(sea), null)), null);
        WallpaperConfig config = ConfigManager.INSTANCE.getWallpaperConfig(app);
        // Saved as the selected wallpaper before the main activity starts.
        config.saveSelectWallpaper(style, null);
        // With this false, the channel is expected to host LumiMp4ListFragment, which the wait
        // below requires.
        config.setLumiColorMode(false);

        DesktopMainActivity main = Robolectric.buildActivity(DesktopMainActivity.class).setup().get();
        // Waits for both the channel fragment's view and the name-channel button before tapping.
        waitFor(() -> lumiChannel(main) != null && main.findViewById(R.id.llNameChannel) != null);
        main.findViewById(R.id.llNameChannel).performClick();
        LumiChannelFragment channel = lumiChannel(main);
        waitFor(() -> channel.getChildFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof LumiMp4ListFragment && f.getView() != null));

        // Both view models come from the channel fragment's store. The test expects the mp4 list
        // to fill the colour model in that scope.
        new ViewModelProvider(channel).get(WallpaperPreviewViewModel.class).previewLooperData.setValue(
                new WallpaperLooperBean("s1", "Idle_Sit_A", null, "", "", "", RunMode.ROLE, PlayType.VIDEO, null));
        WallpaperColorViewModel colors = new ViewModelProvider(channel).get(WallpaperColorViewModel.class);
        // Stays null until the list has worked out the colours. An empty list also ends the wait.
        waitFor(() -> colors.getColors().getValue() != null);
        return colors;
    }

    private static LumiChannelFragment lumiChannel(DesktopMainActivity main) {
        // Returns the first LumiChannelFragment with a created view, or null.
        for (Fragment f : main.getSupportFragmentManager().getFragments())
            if (f instanceof LumiChannelFragment && f.getView() != null) return (LumiChannelFragment) f;
        return null;
    }
}
