/*
 * Runs the playlist pages end to end under Robolectric and checks what reaches the stored playlist
 * file and the selected-wallpaper store. Setup stores a playlist of two downloaded wallpapers out
 * of three, with the first one selected, and hosts a bare Host fragment in an activity. Setup then
 * blocks until the view model lists v1001 and v1002. Each test adds its pages as children of Host,
 * clicks their views, and waits with Listed.waitFor, because loading and storing finish later than
 * the click that starts them.
 */
package app.playlist.ui;

import static com.landaren.desktopportal.config.Listed.waitFor;
import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import app.player.bridge.PlaylistFiles;
import app.playlist.dialog.add.PlaylistAddDialog;
import app.ui.playlist.PlaylistAdapter;
import app.ui.playlist.PlaylistViewModel2;
import app.wallpaper.SelectWallpaperStore;
import app.wallpaper.ui.ViewModelFactoriesKt;

import com.landaren.desktopportal.R;
import com.landaren.desktopportal.bean.WallpaperBean;
import com.landaren.desktopportal.config.ConfigManager;
import com.landaren.desktopportal.config.Listed;
import com.landaren.desktopportal.ui.playlist.PlaylistVO;
import com.landaren.desktopportal.ui.playlist.bottom.PlaylistSelectFragment;
import com.landaren.videowallpaper.beans.PlayListItemBean;

import org.junit.Before;
import org.junit.BeforeClass;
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

/**
 * The playlist pages add, reorder and remove wallpapers and store the list in the file the wallpaper's
 * player reads (play_list/playListDynamic.json, through PlaylistFiles).
 */
@RunWith(RobolectricTestRunner.class)
public class PlaylistTest {
    /**
     * Application context, read again in each setup so the config and store calls all use the same
     * one.
     */
    private Context app;
    /**
     * Parent of every page under test; child() mounts the pages into its view.
     */
    private Host host;
    /**
     * Taken from the Host's ViewModelProvider, so it is built by the factory Host returns.
     */
    private PlaylistViewModel2 viewModel;

    /** Stands for the playlist page, which is not among the sources: it hosts the bottom pages and shows the list. */
    public static class Host extends Fragment {
        /**
         * Returns an empty FrameLayout that child() uses as the container for the pages.
         */
        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle state) {
            FrameLayout root = new FrameLayout(inflater.getContext());
            // A fragment transaction can only add into a container that has an id, and
            // generateViewId gives one that no layout resource already uses.
            root.setId(View.generateViewId());
            return root;
        }

        /**
         * ViewModelProvider(host) asks the owner for this default factory, so PlaylistViewModel2
         * is built by createViewModelFactory instead of the no-argument default.
         */
        @NonNull
        @Override
        public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
            return ViewModelFactoriesKt.createViewModelFactory(this);
        }
    }

    /**
     * Starts one stub server for the whole class and puts its returned base in the system property
     * that setup reads back as the base for the beans' clips.
     */
    @BeforeClass
    public static void server() throws Exception {
        System.setProperty(StubServer.HOST_PROPERTY, new StubServer().start(0));
    }

    @Before
    public void playlistOfTwo() throws Exception {
        app = RuntimeEnvironment.getApplication();
        String base = System.getProperty(StubServer.HOST_PROPERTY);
        // The three beans share the stub server's base and differ only in id and clip name;
        // "Dynamic" is also the kind that stored() reads back.
        WallpaperBean sea = Listed.bean("v1001", "Dynamic", base, "sea_720.mp4");
        WallpaperBean forest = Listed.bean("v1002", "Dynamic", base, "forest_720.mp4");
        WallpaperBean city = Listed.bean("v2001", "Dynamic", base, "city_720.mp4");
        // Registering all three and marking each one as downloaded lets the add dialog offer city
        // even though it is not in the playlist.
        Listed.group(app, sea, forest, city);
        Listed.downloaded(app, sea, "sea_720.mp4");
        Listed.downloaded(app, forest, "forest_720.mp4");
        Listed.downloaded(app, city, "city_720.mp4");
        // Only sea and forest go into the stored playlist, so city is the one wallpaper left for
        // the add dialog to offer.
        ConfigManager.INSTANCE.getWallpaperConfig(app).buildPlayList(Arrays.asList(sea, forest));
        ConfigManager.INSTANCE.getWallpaperConfig(app).saveSelectWallpaper(sea, null);

        // setup() takes the activity through create, start and resume, so fragments added to it
        // get their views at once.
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        host = new Host();
        // commitNow instead of commit, so host.requireView() and the ViewModelProvider call below
        // already see an attached fragment.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, host).commitNow();
        viewModel = new ViewModelProvider(host).get(PlaylistViewModel2.class);
        // The empty observer keeps the LiveData active; a derived LiveData computes its value only
        // while it is observed, and without this getValue could stay null.
        viewModel.getPlaylistItems().observe(host, items -> { });
        viewModel.selectFormat2(true);
        // ids() turns a null value into an empty list, so this check can run before the first
        // value arrives and simply waits for ["v1001", "v1002"].
        waitFor(() -> ids(viewModel.getPlaylistItems().getValue()).equals(Arrays.asList("v1001", "v1002")));
    }

    @Test
    public void addDialogAddsThePickedWallpaperToTheStoredPlaylist() throws Exception {
        PlaylistAddDialog dialog = new PlaylistAddDialog();
        dialog.show(host.getChildFragmentManager(), "add");
        // The dialog's view and its first bound row appear after show(); clicking before then
        // would find no view holder.
        waitFor(() -> dialog.getView() != null && list(dialog).findViewHolderForAdapterPosition(0) != null);
        // The dialog lists only wallpapers missing from the playlist, so with sea and forest
        // stored only v2001 is offered.
        assertEquals(Collections.singletonList("v2001"), ids(((PlaylistAdapter) list(dialog).getAdapter()).getCurrentList()));

        // Tapping the cover picks the wallpaper, and the confirm button then commits the pick.
        list(dialog).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.wallpaperCover).performClick();
        dialog.getView().findViewById(R.id.selectAllConfirmTv).performClick();

        // The picked wallpaper is added after the two already stored, giving v1001, v1002, v2001.
        waitFor(() -> stored().equals(Arrays.asList("v1001", "v1002", "v2001")));
    }

    @Test
    public void pickingAWallpaperInTheAddDialogUpdatesItsEntryInPlace() throws Exception {
        PlaylistAddDialog dialog = new PlaylistAddDialog();
        dialog.show(host.getChildFragmentManager(), "add");
        waitFor(() -> dialog.getView() != null && list(dialog).findViewHolderForAdapterPosition(0) != null);
        List<String> events = new ArrayList<>();
        // Records each change the adapter reports, with its start position, so the assertion can
        // tell an update in place from a removal followed by an insertion.
        list(dialog).getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override public void onItemRangeChanged(int start, int count, Object payload) { events.add("changed " + start); }
            @Override public void onItemRangeInserted(int start, int count) { events.add("inserted " + start); }
            @Override public void onItemRangeRemoved(int start, int count) { events.add("removed " + start); }
        });

        list(dialog).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.wallpaperCover).performClick();

        // The picked wallpaper stays where it is and only shows its mark, instead of leaving the list and coming back.
        waitFor(() -> !events.isEmpty());
        // A single "changed 0" shows that the adapter updated row 0 in place; a diff that treated
        // the picked item as new would report removed and inserted events instead.
        assertEquals(Collections.singletonList("changed 0"), events);
        assertEquals(true, ((PlaylistAdapter) list(dialog).getAdapter()).getCurrentList().get(0).isSelect());
    }

    @Test
    public void reorderedPlaylistIsStoredInItsNewOrderWhenPlayed() throws Exception {
        // Only the play page is mounted here; the reorder goes straight through the view model.
        PlayPlaylistFragment play = child(new PlayPlaylistFragment());
        // The new order puts v1002 before v1001, and pressing play writes that order to the file.
        viewModel.updateWallpapers(Arrays.asList("v1002", "v1001"));
        play.requireView().findViewById(R.id.playView).performClick();

        waitFor(() -> stored().equals(Arrays.asList("v1002", "v1001")));
        // Playing starts the list from its first entry.
        assertEquals("v1002", SelectWallpaperStore.INSTANCE.loadSelectWallpaper(app).getId());
    }

    @Test
    public void removedWallpaperLeavesTheStoredPlaylist() throws Exception {
        // The select page's confirm button applies the removal, and the play page then stores the
        // result; both pages are mounted so each button can be clicked.
        PlaylistSelectFragment select = child(new PlaylistSelectFragment());
        PlayPlaylistFragment play = child(new PlayPlaylistFragment());
        viewModel.removeWallpapers(Collections.singleton("v1001"));
        select.requireView().findViewById(R.id.selectAllConfirmTv).performClick();
        play.requireView().findViewById(R.id.playView).performClick();

        waitFor(() -> stored().equals(Collections.singletonList("v1002")));
        // v1001 was selected before, and once it leaves the list the remaining first entry, v1002,
        // becomes the selected wallpaper.
        assertEquals("v1002", SelectWallpaperStore.INSTANCE.loadSelectWallpaper(app).getId());
    }

    @Test
    public void selectAllTurnedOnAndOffKeepsEachWallpaperOnceInTheStoredPlaylist() throws Exception {
        PlaylistSelectFragment select = child(new PlaylistSelectFragment());
        PlayPlaylistFragment play = child(new PlayPlaylistFragment());
        // Two clicks turn select-all on and then off again, leaving the same two items, each
        // listed once.
        select.requireView().findViewById(R.id.selectAllBtn).performClick();
        select.requireView().findViewById(R.id.selectAllBtn).performClick();
        select.requireView().findViewById(R.id.selectAllConfirmTv).performClick();
        play.requireView().findViewById(R.id.playView).performClick();

        // Asserted straight after the clicks with no wait, and expected in the order setup stored
        // them.
        assertEquals(Arrays.asList("v1001", "v1002"), stored());
    }

    @Test
    public void confirmedPeriodIsStoredWithTheSelectedWallpaper() throws Exception {
        PeriodSelectFragment period = child(new PeriodSelectFragment());
        ViewPager2 dial = period.requireView().findViewById(R.id.periodVp);
        // The dial's pages follow this value array index for index, so the picked value is read by
        // position.
        int[] periods = app.getResources().getIntArray(R.array.playlist_period_value);
        // With no period stored yet the dial stands on the last one; one step left picks the one before.
        waitFor(() -> dial.getCurrentItem() == periods.length - 1);
        // With N periods the dial starts at N − 1, and the left arrow moves it to N − 2; with five
        // values that is from page 4 to page 3.
        period.requireView().findViewById(R.id.leftIv).performClick();
        waitFor(() -> dial.getCurrentItem() == periods.length - 2);
        period.requireView().findViewById(R.id.confirmTv).performClick();

        // The stored loop period is a Long, so the int from the resource array is boxed as a Long
        // for assertEquals to match.
        assertEquals(Long.valueOf(periods[periods.length - 2]), SelectWallpaperStore.INSTANCE.loadSelectWallpaper(app).getDynamicConfig().getLoopPeriod());
    }

    /**
     * Mounts the fragment into the Host's FrameLayout with commitNow and returns it, so
     * requireView() works on the very next line.
     */
    private <T extends Fragment> T child(T fragment) {
        host.getChildFragmentManager().beginTransaction().add(host.requireView().getId(), fragment).commitNow();
        return fragment;
    }

    /**
     * The add dialog's recycler of wallpapers that are not in the playlist.
     */
    private static RecyclerView list(PlaylistAddDialog dialog) {
        return dialog.requireView().findViewById(R.id.unselectListRv);
    }

    /**
     * Reads the ids back from the "Dynamic" playlist file that PlaylistFiles manages, in their
     * stored order.
     */
    private static List<String> stored() {
        List<String> ids = new ArrayList<>();
        for (PlayListItemBean item : PlaylistFiles.getPlayListBeans("Dynamic")) ids.add(item.getId());
        return ids;
    }

    /**
     * A null list gives an empty result instead of throwing, which the polling checks need before
     * the LiveData has a value.
     */
    private static List<String> ids(List<PlaylistVO> items) {
        List<String> ids = new ArrayList<>();
        if (items != null) for (PlaylistVO item : items) ids.add(item.getId());
        return ids;
    }
}
