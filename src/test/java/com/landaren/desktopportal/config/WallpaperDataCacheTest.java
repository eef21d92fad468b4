package com.landaren.desktopportal.config;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.landaren.desktopportal.bean.WallpaperBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The paging rules a channel list rests on: the next page asked for, one page's slice, and a refresh starting again. */
@RunWith(RobolectricTestRunner.class)
public class WallpaperDataCacheTest {
    @Test
    public void nextPageFollowsTheLoadedPagesAndRefreshStartsAgainAtTheFirst() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Stores the scenery group empty, so no earlier test's beans are counted.
        Listed.group(app);
        List<WallpaperBean> loaded = new ArrayList<>();
        for (int i = 0; i < 12; i++) loaded.add(Listed.bean("v" + (3000 + i), "Dynamic", "http://127.0.0.1:1/", "sea_720.mp4"));
        WallpaperDataCache cache = new WallpaperDataCache(app, "scenery");

        cache.update(loaded.subList(0, 10));
        // Ten loaded items fill page 1, so page 2 is asked for next.
        assertEquals(2, cache.nextRemotePage(WallpaperDataSource.DEFAULT_PAGE_SIZE));
        cache.update(loaded.subList(10, 12));
        // Page 2 of size 10 holds the 11th and 12th items.
        assertEquals(loaded.subList(10, 12), cache.fetchRemote(2, 10, null));
        // Page 3 is past the end and comes back empty, not failing.
        assertEquals(0, cache.fetchRemote(3, 10, null).size());

        cache.reset();
        assertEquals(1, cache.nextRemotePage(WallpaperDataSource.DEFAULT_PAGE_SIZE));
        // After reset the remote side holds nothing, even though twelve items were loaded.
        assertEquals(0, cache.fetchRemote(1, -1, null).size());
        // What was loaded stays in the group's stored list, which a new page of the channel starts from.
        assertEquals(12, new WallpaperDataCache(app, "scenery").fetchLocal(1, -1, null).size());
    }
}
