/*
 * Drives the local resources screen under Robolectric against five listed wallpapers, of which
 * four get download records and three form the Dynamic playlist. It then reads the adapter's rows
 * to check their order, the sort dialog, removal and row recycling. Setup installs the download
 * provider, writes the group, the download records and the playlist, starts the activity and waits
 * until the adapter has rows, so every test begins with a filled list. The helpers read state live
 * from the views, the fragment manager and the playlist files instead of keeping copies.
 */
package com.landaren.desktopportal.ui.setting.manager;

import static com.landaren.desktopportal.config.Listed.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import app.localres.sort.dialog.SortDialog;
import app.localres.sort.viewmodel.WallpaperListAdapter;
import app.localres.sort.viewmodel.WallpaperViewHolder;
import app.player.bridge.PlaylistFiles;

import com.landaren.desktopportal.R;
import com.landaren.desktopportal.bean.WallpaperBean;
import com.landaren.desktopportal.config.ConfigManager;
import com.landaren.desktopportal.config.Listed;
import com.landaren.desktopportal.ui.setting.manager.list.WrapperWallpaperBean;
import com.landaren.dpcommlib.views.toolbar.CommonSimpleToolBar;
import com.landaren.sora.download.DownloadProvider;
import com.landaren.videowallpaper.beans.PlayListItemBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The local resources page lists the downloaded wallpapers of a group, sorts them by size and removes them. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = LocalResManagerActivityTest.NoLiveWallpaper.class)
public class LocalResManagerActivityTest {
    /**
     * Robolectric's own WallpaperManager shadow names an SDK 36 class and cannot load on SDK 35; this one
     * answers as a device with no live wallpaper set (the page asks to keep the running one out of a removal).
     */
    @Implements(WallpaperManager.class)
    public static class NoLiveWallpaper {
        /**
         * Hands the page a WallpaperManager built through Robolectric, so asking for one does not
         * reach the failing built-in shadow.
         */
        @Implementation
        protected static WallpaperManager getInstance(Context context) {
            return Shadow.newInstanceOf(WallpaperManager.class);
        }

        @Implementation
        protected WallpaperInfo getWallpaperInfo() {
            return null;
        }
    }

    /**
     * Base put into each bean's remote address; the local files come from Listed.downloaded, not
     * from fetching it.
     */
    private static final String SERVER = "http://127.0.0.1:1/";
    private Context app;
    private LocalResManagerActivity activity;

    @Before
    public void downloadedWallpapers() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The platform creates the manifest's providers (the download records a removal clears) before the Application.
        Robolectric.setupContentProvider(DownloadProvider.class, "com.landaren.desktopportal.download-provider");
        WallpaperBean sea = Listed.bean("v1001", "Dynamic", SERVER, "sea_720.mp4");
        WallpaperBean forest = Listed.bean("v1002", "Dynamic", SERVER, "forest_720.mp4");
        WallpaperBean city = Listed.bean("v2001", "Dynamic", SERVER, "city_720.mp4");
        WallpaperBean still = Listed.bean("v1003", "Static", SERVER, "img_sea.png");
        WallpaperBean dusk = Listed.bean("v2002", "Dynamic", SERVER, "dusk_720.mp4");
        // All five share one group, but dusk gets no download record and still is Static, which
        // leaves the three downloaded Dynamic wallpapers the first test expects.
        Listed.group(app, sea, forest, city, still, dusk);
        Listed.downloaded(app, sea, "sea_720.mp4");
        Listed.downloaded(app, forest, "forest_720.mp4");
        Listed.downloaded(app, city, "city_720.mp4");
        Listed.downloaded(app, still, "img_sea.png");
        // The playlist holds sea, forest and city in that order, so the removal test can see
        // forest's entry leave it.
        ConfigManager.INSTANCE.getWallpaperConfig(app).buildPlayList(Arrays.asList(sea, forest, city));
        activity = Robolectric.buildActivity(LocalResManagerActivity.class).setup().get();
        // The list fills asynchronously; without this wait a test could read an empty adapter.
        waitFor(() -> !ids().isEmpty());
    }

    @Test
    public void listsTheGroupsDownloadedWallpapersOfTheTabLargestFirst() {
        // Largest first gives forest, city, sea, so the three downloaded files must rank by size
        // in that order; the toolbar button then names the descending order it shows.
        assertEquals(Arrays.asList("v1002", "v2001", "v1001"), ids());
        CommonSimpleToolBar toolbar = activity.findViewById(R.id.localResManagerToolbar);
        assertEquals(app.getString(R.string.local_sort_by_size_descend_title), toolbar.getOptionBtn().getText().toString());
    }

    @Test
    public void sortDialogOrdersThemSmallestFirst() throws Exception {
        CommonSimpleToolBar toolbar = activity.findViewById(R.id.localResManagerToolbar);
        // The toolbar's option button opens the sort dialog, which is found afterwards by its
        // fragment tag.
        toolbar.getOptionBtn().performClick();
        // The dialog is added asynchronously and has no view until it is created, so both
        // conditions are polled before clicking.
        waitFor(() -> sortDialog() != null && sortDialog().getView() != null);
        sortDialog().getView().findViewById(R.id.sortIncreaseTv).performClick();

        // Ascending is exactly the default order reversed.
        waitFor(() -> ids().equals(Arrays.asList("v1001", "v2001", "v1002")));
        // The toolbar names the order the list now has.
        assertEquals(app.getString(R.string.local_sort_by_size_ascend_title), toolbar.getOptionBtn().getText().toString());
    }

    @Test
    public void removingASelectedWallpaperDeletesItsFilesAndPlaylistEntry() throws Exception {
        // Row 0 is v1002, the largest; its holder exists only after the RecyclerView has laid it
        // out.
        waitFor(() -> list().findViewHolderForAdapterPosition(0) != null);
        list().findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.localResManagerWallpaperItemSelectButton).performClick();
        // Delete asks for confirmation first; the latest dialog is that prompt, and its positive
        // button starts the removal.
        activity.findViewById(R.id.localResManagerAllDeleteText).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.hPositiveTv).performClick();

        // The removal runs in the background; the wallpaper's folder under the files directory
        // disappearing marks that it is done.
        waitFor(() -> !new File(app.getFilesDir(), "v1002").exists());
        assertEquals(Arrays.asList("v2001", "v1001"), ids());
        // The playlist keeps its stored order minus forest: sea then city.
        waitFor(() -> playlistIds().equals(Arrays.asList("v1001", "v2001")));
        // Sea's description file remaining shows that only the selected wallpaper's files were
        // deleted.
        assertTrue(new File(app.getFilesDir(), "v1001/wallpaper.json").isFile());
    }

    @Test
    public void rowRecycledToASelectedWallpaperLeavesItsOldItemUnselected() throws Exception {
        waitFor(() -> list().findViewHolderForAdapterPosition(1) != null);
        // Selects the second row, v2001, so the selection sits on an item other than row 0's.
        list().findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.localResManagerWallpaperItemSelectButton).performClick();
        WallpaperListAdapter adapter = (WallpaperListAdapter) list().getAdapter();
        // The first row is recycled to show the second, now selected, wallpaper.
        adapter.onBindViewHolder((WallpaperViewHolder) list().findViewHolderForAdapterPosition(0), 1);
        // Binding row 0's holder to position 1 must neither lose item 1's selection nor copy it
        // onto item 0.
        assertTrue(adapter.getData2().get(1).getSelect());
        assertFalse(adapter.getData2().get(0).getSelect());
    }

    private List<String> playlistIds() {
        List<String> ids = new ArrayList<>();
        // Reads the Dynamic playlist back from its files, in stored order.
        for (PlayListItemBean item : PlaylistFiles.getPlayListBeans("Dynamic")) ids.add(item.getId());
        return ids;
    }

    private SortDialog sortDialog() {
        return (SortDialog) activity.getSupportFragmentManager().findFragmentByTag("sort");
    }

    private RecyclerView list() {
        return activity.findViewById(R.id.localResManagerListView);
    }

    private List<String> ids() {
        List<String> ids = new ArrayList<>();
        RecyclerView list = list();
        // Before the view or its adapter exists this gives an empty list rather than failing,
        // which lets waitFor poll it right after setup.
        if (list == null || list.getAdapter() == null) return ids;
        // Ids come out in display order from the adapter's wrapped beans.
        for (WrapperWallpaperBean item : ((WallpaperListAdapter) list.getAdapter()).getData2()) ids.add(item.getData().getId());
        return ids;
    }
}
