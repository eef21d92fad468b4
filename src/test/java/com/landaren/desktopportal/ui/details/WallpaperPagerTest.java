/*
 * Opens the details pager on a list of wallpaper ids whose beans are stored as one group through
 * Listed. It checks which page shows, which guides appear on a first open, and that applying a
 * wallpaper and then leaving at once still broadcasts the change. Pages are fragments in a
 * ViewPager2. The page on screen is taken to be the resumed details fragment, and its title is
 * read from that fragment's view. Page content appears asynchronously, so the checks wait through
 * Listed.waitFor, which pumps the main looper. A StubServer is started once, and its address is
 * used as the beans' base.
 */
package com.landaren.desktopportal.ui.details;

import static com.landaren.desktopportal.config.Listed.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import app.guide.swipe.GuideSwipeView;
import app.util2.SpHelper;
import app.wallpaper.details.WallpaperDetailsFragment;
import app.wallpaper.guide.volume.VolumeGuideView;

import com.landaren.desktopportal.R;
import com.landaren.desktopportal.bean.WallpaperBean;
import com.landaren.desktopportal.config.ConfigManager;
import com.landaren.desktopportal.config.Listed;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

import stubserver.StubServer;

/** The details pager opens on the clicked wallpaper of the list it is given and pages through the others. */
@RunWith(RobolectricTestRunner.class)
public class WallpaperPagerTest {
    @BeforeClass
    public static void server() throws Exception {
        // Published before any bean or activity is built, so the beans and the app share one base
        // address.
        System.setProperty(StubServer.HOST_PROPERTY, new StubServer().start(0));
    }

    @Test
    public void opensOnTheClickedWallpaperAndPagesToTheNext() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        String base = System.getProperty(StubServer.HOST_PROPERTY);
        // Stores the three wallpapers whose ids the intent passes to the pager.
        Listed.group(app, Listed.bean("v1001", "Dynamic", base, "sea_720.mp4"),
                Listed.bean("v1002", "Dynamic", base, "forest_720.mp4"), Listed.bean("v2001", "Dynamic", base, "city_720.mp4"));
        Intent intent = new Intent(app, WallpaperPagerActivity.class)
                .putExtra(WallpaperPagerActivity.EXTRA_DATA_KEY, "v1002")
                .putStringArrayListExtra(WallpaperPagerActivity.EXTRA_ALL_IDS, new ArrayList<>(Arrays.asList("v1001", "v1002", "v2001")));
        WallpaperPagerActivity pager = Robolectric.buildActivity(WallpaperPagerActivity.class, intent).setup().get();
        ViewPager2 pages = pager.findViewById(R.id.wallpaperPager);
        // v1002 is at index 1 of the id list, so the pager starts on item 1.
        assertEquals(1, pages.getCurrentItem());
        // Waits for the title because the page content is filled asynchronously.
        waitFor(() -> "v1002".equals(shownTitle(pager)));

        // Index 2 is v2001, and the shown title follows once that page becomes the resumed one.
        pages.setCurrentItem(2);
        waitFor(() -> "v2001".equals(shownTitle(pager)));

        // The back button on the page closes the details.
        resumedPage(pager).requireView().findViewById(R.id.imgBack).performClick();
        assertTrue(pager.isFinishing());
    }

    @Test
    public void firstOpenOfASilentWallpaperShowsTheSwipeGuideButNotTheSoundGuide() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Cleared so no guide reads as already shown, making this a first open.
        SpHelper.INSTANCE.getPreferences(SpHelper.SpTable.SP_TABLE_COMMON).edit().clear().commit();
        Listed.group(app, Listed.bean("v1001", "Dynamic", System.getProperty(StubServer.HOST_PROPERTY), "sea_720.mp4"));
        Intent intent = new Intent(app, WallpaperPagerActivity.class).putExtra(WallpaperPagerActivity.EXTRA_DATA_KEY, "v1001")
                .putStringArrayListExtra(WallpaperPagerActivity.EXTRA_ALL_IDS, new ArrayList<>(Arrays.asList("v1001")));
        // The decor view is searched so a guide is found wherever in the window it is attached.
        View window = Robolectric.buildActivity(WallpaperPagerActivity.class, intent).setup().get().getWindow().getDecorView();

        waitFor(() -> find(window, GuideSwipeView.class) != null);
        // The bean is silent, so the sound guide must stay absent.
        assertNull(find(window, VolumeGuideView.class));
    }

    @Test
    public void leavingWithin200msOfApplyingStillSendsTheChange() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        WallpaperBean sea = Listed.bean("v1001", "Dynamic", System.getProperty(StubServer.HOST_PROPERTY), "sea_720.mp4");
        Listed.group(app, sea);
        // Places the clip and its info where a finished download leaves them, so applying needs no
        // download.
        Listed.downloaded(app, sea, "sea_720.mp4");
        // The process once the user agreement is accepted; the live wallpaper runs in its own process.
        ConfigManager.INSTANCE.getWallpaperManager().init2(app, false);
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo();
        process.processName = "com.landaren.desktopportal:wallpaperService";
        // Reports the wallpaper process as running to the shadow activity manager.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(process));
        Intent intent = new Intent(app, WallpaperPagerActivity.class).putExtra(WallpaperPagerActivity.EXTRA_DATA_KEY, "v1001")
                .putStringArrayListExtra(WallpaperPagerActivity.EXTRA_ALL_IDS, new ArrayList<>(Arrays.asList("v1001")));
        ActivityController<WallpaperPagerActivity> pager = Robolectric.buildActivity(WallpaperPagerActivity.class, intent).setup();
        // The apply button exists only once the page has loaded.
        waitFor(() -> pager.get().findViewById(R.id.downloadTv) != null);

        pager.get().findViewById(R.id.downloadTv).performClick();
        // Back is clicked right after apply, and the activity is then torn down before the looper
        // runs again.
        resumedPage(pager.get()).requireView().findViewById(R.id.imgBack).performClick();
        pager.pause().stop().destroy();
        // Pumps 300 ms of looper time after destroy; the broadcast must then be among those the
        // application sent.
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream().anyMatch(i -> "desktop_wallpaper_receiver_action".equals(i.getAction())));
    }

    /**
     * Depth-first search that returns the first view, the root included, that is an instance of
     * type, or null when none is.
     */
    private static View find(View view, Class<?> type) {
        if (type.isInstance(view)) return view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        return null;
    }

    /**
     * The resumed details fragment is the page on screen; this returns null when no page is
     * resumed.
     */
    private static Fragment resumedPage(WallpaperPagerActivity pager) {
        for (Fragment f : pager.getSupportFragmentManager().getFragments())
            if (f instanceof WallpaperDetailsFragment && f.isResumed()) return f;
        return null;
    }

    /** The wallpaper name in the menu of the page that is showing (the resumed one). */
    private static String shownTitle(WallpaperPagerActivity pager) {
        Fragment page = resumedPage(pager);
        // Null until a page is resumed and has a view, so waitFor keeps polling rather than
        // failing.
        return page == null || page.getView() == null ? null : ((TextView) page.requireView().findViewById(R.id.firstDetailTitle)).getText().toString();
    }
}
