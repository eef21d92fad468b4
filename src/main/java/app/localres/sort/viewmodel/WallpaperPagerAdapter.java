/*
 * Supplies a ViewPager2 with one page per wallpaper group, building each page fragment from the
 * group at that position and remembering the fragment it returned under that position. The page
 * count and the page contents both come from the same list reference passed to the constructor.
 */
package app.localres.sort.viewmodel;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.landaren.desktopportal.bean.WallpaperGroupBean;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

public final class WallpaperPagerAdapter extends FragmentStateAdapter {
    @NotNull
    public final List<WallpaperGroupBean> groups;
    /**
     * Holds the latest fragment created for each position; when the pager recreates a position,
     * the new fragment replaces the old entry. This adapter never removes entries.
     */
    public final Map<Integer, Fragment> fragments = new LinkedHashMap<Integer, Fragment>();

    public WallpaperPagerAdapter(@NotNull List<WallpaperGroupBean> data, @NotNull FragmentActivity activity) {
        super(activity);
        this.groups = data;
    }

    @NotNull
    public final List<WallpaperGroupBean> getGroups() {
        return this.groups;
    }

    @Override
    @NotNull
    public Fragment createFragment(int position) {
        WallpaperGroupBean group = this.groups.get(position);
        Fragment fragment = (Fragment)LocalResManagerFragment.Companion.newInstance(group);
        // Stored before returning, so the map always holds the instance the pager received for
        // this position.
        this.fragments.put(position, fragment);
        return fragment;
    }

    @Override
    public int getItemCount() {
        // The size is read from the shared list on every call, so it follows any change made to
        // that list.
        return this.groups.size();
    }
}
