/*
 * Adds one wallpaper, then a second, then the first again to the playlist through the wallpaper
 * config. It then reads back the "Dynamic" playlist to check that the repeat left one entry per
 * id, in the order first added.
 */
package com.landaren.desktopportal.config;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import app.player.bridge.PlaylistFiles;

import com.landaren.desktopportal.bean.WallpaperBean;
import com.landaren.videowallpaper.beans.PlayListItemBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The playlist file rules the details page and the local resources page rest on. */
@RunWith(RobolectricTestRunner.class)
public class WallpaperConfigTest {
    @Test
    public void settingAWallpaperAgainKeepsOnePlaylistEntryForIt() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        WallpaperConfig config = ConfigManager.INSTANCE.getWallpaperConfig(app);
        WallpaperBean sea = Listed.bean("v1001", "Dynamic", "http://127.0.0.1:1/", "sea_720.mp4");
        WallpaperBean forest = Listed.bean("v1002", "Dynamic", "http://127.0.0.1:1/", "forest_720.mp4");

        config.add2PlayList(sea);
        config.add2PlayList(forest);
        // Re-adding sea must neither append a second entry nor move it behind forest. The expected
        // list is v1001 then v1002.
        config.add2PlayList(sea);

        List<String> ids = new ArrayList<>();
        // The playlist is read by format, the same "Dynamic" that was passed to Listed.bean for
        // both beans.
        for (PlayListItemBean item : PlaylistFiles.getPlayListBeans("Dynamic")) ids.add(item.getId());
        assertEquals(Arrays.asList("v1001", "v1002"), ids);
    }
}
