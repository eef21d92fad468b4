/*
 * One test starts a StubServer, initialises the wallpaper manager, and registers two video
 * wallpapers whose clips are copied from Listed.RES to the local path the app uses. It then opens
 * WallpaperPagerActivity on the first of the two ids. It polls the VIDEO_PREVIEW player in
 * ExecutorRegistry for the path it plays, once before and once after paging to the second item.
 */
package app.looper;

import static com.landaren.desktopportal.config.Listed.waitFor;

import android.content.Context;
import android.content.Intent;

import androidx.viewpager2.widget.ViewPager2;

import app.image.glide.WallpaperUtilsKt;
import app.render.ExecutorRegistry;
import app.render.VideoPlayer;

import com.landaren.desktopportal.R;
import com.landaren.desktopportal.bean.VideoVolumeType;
import com.landaren.desktopportal.bean.WallpaperBean;
import com.landaren.desktopportal.bean.WallpaperSharpnessBean;
import com.landaren.desktopportal.bean.WallpaperVideoBean;
import com.landaren.desktopportal.config.ConfigManager;
import com.landaren.desktopportal.config.LangName;
import com.landaren.desktopportal.config.Listed;
import com.landaren.desktopportal.config.ResourceConfig;
import com.landaren.desktopportal.ui.details.WallpaperPagerActivity;
import com.landaren.videowallpaper.data.PlayType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import stubserver.StubServer;

/** The details page's in-app preview (LooperPlayer) plays the clip of the page that shows, and follows paging. */
@RunWith(RobolectricTestRunner.class)
public class LooperPreviewTest {

    @Test
    public void previewPlaysTheShownPagesClipAndFollowsPaging() throws Exception {
        System.setProperty(StubServer.HOST_PROPERTY, new StubServer().start(0));
        Context ctx = RuntimeEnvironment.getApplication();
        // Reads back the host that was just set, so the clip URLs built below point at this
        // server.
        String base = System.getProperty(StubServer.HOST_PROPERTY);
        ConfigManager.INSTANCE.getWallpaperManager().init2(ctx, false);
        WallpaperBean sea = downloadedVideo(ctx, "v1001", base, "sea_720");
        WallpaperBean forest = downloadedVideo(ctx, "v1002", base, "forest_720");
        Listed.group(ctx, sea, forest);
        // EXTRA_DATA_KEY names the wallpaper to show first, and EXTRA_ALL_IDS lists the ids in
        // order, so page index 1 is "v1002".
        Intent intent = new Intent(ctx, WallpaperPagerActivity.class).putExtra(WallpaperPagerActivity.EXTRA_DATA_KEY, "v1001")
                .putStringArrayListExtra(WallpaperPagerActivity.EXTRA_ALL_IDS, new ArrayList<>(Arrays.asList("v1001", "v1002")));
        WallpaperPagerActivity pager = Robolectric.buildActivity(WallpaperPagerActivity.class, intent).setup().get();

        // A video wallpaper is previewed through the preview form of the video player.
        waitFor(() -> playing().endsWith("/v1001/sea_720.ndf"));
        ((ViewPager2) pager.findViewById(R.id.wallpaperPager)).setCurrentItem(1);
        // After the ViewPager2 moves to index 1, the preview player's current data must switch to
        // the second clip's path.
        waitFor(() -> playing().endsWith("/v1002/forest_720.ndf"));
    }

    private static String playing() {
        VideoPlayer p = ExecutorRegistry.executors.get(PlayType.VIDEO_PREVIEW);
        // An empty string stands for no player or no data yet, so waitFor keeps polling until the
        // registry holds a preview player with data.
        return p == null || p.getCurrentData() == null ? "" : String.valueOf(p.getCurrentData().getLocalAbsPathData());
    }

    /** A downloaded Dynamic wallpaper whose clip the list names with the .ndf ending the app plays as a video. */
    private static WallpaperBean downloadedVideo(Context ctx, String vid, String base, String name) throws Exception {
        // This file's length is stored as the clip size, both in the clip and in its 720P
        // sharpness entry.
        File file = new File(Listed.RES, name + ".mp4");
        // The remote URL is the stub host plus res/<name>.ndf, for example res/sea_720.ndf for the
        // first clip. The local source file is the .mp4 of the same name.
        WallpaperVideoBean clip = new WallpaperVideoBean(vid, base + "res/" + name + ".ndf", "", file.length(), "", "720P", null, "mp4");
        WallpaperBean bean = new WallpaperBean(vid, Collections.singletonList(new LangName("en-us", vid)), false, "", null,
                "Dynamic", "scenery", null, VideoVolumeType.VideoTypeSilent,
                Collections.singletonList(new WallpaperSharpnessBean("720P", file.length(), new ArrayList<>(Collections.singletonList(clip)))),
                null, null, null, null, "default", null, null, true, null, "#1E5AC8");
        // The clip is placed where getVideoPath locates it for 720P, so the wallpaper is already
        // downloaded and needs no network fetch.
        File to = WallpaperUtilsKt.getVideoPath(bean, clip, "720P");
        to.getParentFile().mkdirs();
        // REPLACE_EXISTING lets a rerun overwrite a copy left by an earlier run.
        Files.copy(file.toPath(), to.toPath(), StandardCopyOption.REPLACE_EXISTING);
        ResourceConfig.INSTANCE.saveSingleWallpaperInfo(ctx, bean);
        return bean;
    }
}
