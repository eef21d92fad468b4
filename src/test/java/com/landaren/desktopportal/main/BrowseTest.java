/*
 * Drives DesktopMainActivity against a StubServer and stored group data. It covers the channel
 * pager, the list panel opened from the channel name, the error page and retry, pull-to-refresh,
 * item clicks and view rebuilds. Requests to the list path are counted on the server. asked holds
 * the count taken before each test's activity starts, so listAsked counts only that test's
 * requests. openList, listPage and pages search the fragment tree, from channel page to panel to
 * list, for the list fragment.
 */
package com.landaren.desktopportal.main;

import static com.landaren.desktopportal.config.Listed.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import app.pagestatus.PageStatus;
import app.wallpaper.channel.ui.ChannelFragment;
import app.wallpaper.channel.ui.WallpaperListFragment;

import com.landaren.desktopportal.R;
import com.landaren.desktopportal.bean.WallpaperBean;
import com.landaren.desktopportal.bean.WallpaperGroupBean;
import com.landaren.desktopportal.bean.WallpaperGroupLabelBean;
import com.landaren.desktopportal.config.ConfigManager;
import com.landaren.desktopportal.config.LangName;
import com.landaren.desktopportal.config.Listed;
import com.landaren.desktopportal.config.ResourceConfig;
import com.landaren.desktopportal.ui.details.WallpaperPagerActivity;
import com.landaren.desktopportal.views.pagestatus.CommonPageStatusView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;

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
 * The main screen shows the channels of the stored group data, opens the selected channel's list, shows the
 * list's error page when the (sealed) list answer fails and asks again on retry, and opens a wallpaper's details.
 */
@RunWith(RobolectricTestRunner.class)
public class BrowseTest {
    /**
     * Server path of the group list request, used only to count how often the list is asked for.
     */
    private static final String LIST = "cls/backyard/api/listGroupVideos";
    private static StubServer server;
    private WallpaperBean sea, forest;
    private DesktopMainActivity main;
    private int asked;

    @BeforeClass
    public static void server() throws Exception {
        server = new StubServer();
        System.setProperty(StubServer.HOST_PROPERTY, server.start(0));
    }

    /** Two stored channels (as an earlier run left them, with the scenery channel's labels), the sea wallpaper set. */
    @Before
    public void storedChannels() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        String base = System.getProperty(StubServer.HOST_PROPERTY);
        sea = Listed.bean("v1001", "Dynamic", base, "sea_720.mp4");
        forest = Listed.bean("v1002", "Dynamic", base, "forest_720.mp4");
        WallpaperBean city = Listed.bean("v2001", "Dynamic", base, "city_720.mp4");
        List<WallpaperGroupLabelBean> labels = Collections.singletonList(
                new WallpaperGroupLabelBean("Dynamic", "sea", Collections.singletonList(new LangName("en-us", "Sea")), 1));
        // The city group comes first and scenery second, so selecting sea, which is in scenery, is
        // expected to put the pager on item 1.
        ResourceConfig.INSTANCE.saveResourceData(app, Arrays.asList(
                new WallpaperGroupBean("city", Collections.singletonList(new LangName("en-us", "City")), false, true, false, null, Collections.singletonList(city), null),
                new WallpaperGroupBean("scenery", Collections.singletonList(new LangName("en-us", "Scenery")), false, true, false, labels, Arrays.asList(sea, forest), null)), null);
        ConfigManager.INSTANCE.getWallpaperConfig(app).saveSelectWallpaper(sea, null);
        asked = server.counter("path", LIST);
        // The activity is built only after the data and selection are stored and the baseline
        // count has been taken.
        main = Robolectric.buildActivity(DesktopMainActivity.class).setup().get();
    }

    @Test
    public void mainScreenShowsTheStoredChannelsOnTheSelectedWallpapersChannel() throws Exception {
        ViewPager2 channels = main.findViewById(R.id.container_channel);
        // The adapter count reaches 2, one page for each stored group.
        waitFor(() -> channels.getAdapter().getItemCount() == 2);
        assertEquals("Scenery", ((TextView) main.findViewById(R.id.tv_channel_name)).getText().toString());
        assertEquals(1, channels.getCurrentItem());
    }

    @Test
    public void failedListAnswerShowsTheErrorPageAndRetryAsksAgain() throws Exception {
        CommonPageStatusView status = openList().requireView().findViewById(R.id.pageStatusView);
        failedOnce(status);
        ViewGroup retry = (ViewGroup) status.getErrorViewBearer();
        // The error page's third child holds the message, which for this failure is the
        // not-network text.
        assertEquals(main.getString(R.string.error_message_not_network), ((TextView) retry.getChildAt(2)).getText().toString());

        int asked = listAsked();
        retry.performClick();
        // One tap must cause exactly one more list request.
        waitFor(() -> listAsked() == asked + 1);
    }

    @Test
    public void clickedListItemOpensTheDetailsPagerWithTheListsIds() throws Exception {
        WallpaperListFragment list = openList();
        failedOnce(list.requireView().findViewById(R.id.pageStatusView));
        // The list answer is sealed here: the beans it would carry reach the channel page as the presenter hands them on.
        ChannelFragment channel = (ChannelFragment) list.requireParentFragment().requireParentFragment();
        channel.onWallpapersLoaded(new ArrayList<>(Arrays.asList(sea, forest)), "scenery", "Dynamic", "0", "default", true);
        RecyclerView items = list.requireView().findViewById(R.id.wallpaperListView);
        waitFor(() -> items.findViewHolderForAdapterPosition(1) != null);

        // Position 1 holds forest, so the details intent must carry v1002 as its id and both
        // loaded ids in list order.
        items.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.wallpaperCover).performClick();
        Intent details = shadowOf(main).getNextStartedActivity();
        assertEquals(WallpaperPagerActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("v1002", details.getStringExtra(WallpaperPagerActivity.EXTRA_DATA_KEY));
        assertEquals(Arrays.asList("v1001", "v1002"), details.getStringArrayListExtra(WallpaperPagerActivity.EXTRA_ALL_IDS));
    }

    @Test
    public void pulledDownListStopsRefreshingOnceTheListAnswers() throws Exception {
        WallpaperListFragment list = openList();
        failedOnce(list.requireView().findViewById(R.id.pageStatusView));
        SmartRefreshLayout refresh = list.requireView().findViewById(R.id.refreshLayout);
        int asked = listAsked();
        // autoRefresh triggers a list request; once it is answered, the layout must return to
        // RefreshState.None.
        refresh.autoRefresh();
        waitFor(() -> listAsked() > asked);
        waitFor(() -> refresh.getState() == RefreshState.None);
    }

    @Test
    public void listShowsAgainAfterItsViewIsRebuilt() throws Exception {
        WallpaperListFragment list = openList();
        FragmentManager manager = list.getParentFragmentManager();
        // Detaching and attaching with commitNow destroys and recreates the list's view
        // synchronously; the new RecyclerView must get a layout manager again.
        manager.beginTransaction().detach(list).commitNow();
        manager.beginTransaction().attach(list).commitNow();
        RecyclerView items = list.requireView().findViewById(R.id.wallpaperListView);
        assertNotNull(items.getLayoutManager());
    }

    /** Waits for the list's error page after its first (sealed, so failing) answers; opening may ask more than once. */
    private void failedOnce(CommonPageStatusView status) throws Exception {
        waitFor(() -> listAsked() >= 1 && status.getCurrentViewStatus() instanceof PageStatus.EmptyStatus);
        // After the error page shows, 500 ms more pass so later requests made while opening are
        // counted before the caller takes its own baseline.
        long settled = System.currentTimeMillis() + 500;
        waitFor(() -> System.currentTimeMillis() > settled);
    }

    private int listAsked() {
        // Requests since this test's baseline, so requests from earlier tests on the shared server
        // do not interfere.
        return server.counter("path", LIST) - asked;
    }

    /** Taps the bottom bar's channel name, which opens the selected channel's list panel. */
    private WallpaperListFragment openList() throws Exception {
        // The name button and at least one channel page with a view must exist before the click
        // can open the panel.
        waitFor(() -> main.findViewById(R.id.llNameChannel) != null && !pages(main.getSupportFragmentManager().getFragments()).isEmpty());
        main.findViewById(R.id.llNameChannel).performClick();
        waitFor(() -> listPage() != null && listPage().getView() != null);
        return listPage();
    }

    private WallpaperListFragment listPage() {
        // Walks ChannelFragment pages, their child panels and those panels' children, returning
        // the first WallpaperListFragment found or null.
        for (Fragment channel : pages(main.getSupportFragmentManager().getFragments()))
            for (Fragment panel : channel.getChildFragmentManager().getFragments())
                for (Fragment f : panel.getChildFragmentManager().getFragments())
                    if (f instanceof WallpaperListFragment) return (WallpaperListFragment) f;
        return null;
    }

    private static List<Fragment> pages(List<Fragment> fragments) {
        List<Fragment> pages = new ArrayList<>();
        // Only channel fragments that have a view are kept, so pages without a view yet are
        // skipped.
        for (Fragment f : fragments) if (f instanceof ChannelFragment && f.getView() != null) pages.add(f);
        return pages;
    }
}
