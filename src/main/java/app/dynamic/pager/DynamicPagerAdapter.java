/*
 * Supplies one WallpaperListFragment page per DynamicBean to a ViewPager2, handing each bean to
 * its page through the fragment's arguments. Page ids are the hash of the bean's string form, and
 * containsItem checks the same hash, so FragmentStateAdapter can match saved pages to beans after
 * the list changes. Each created fragment is also recorded by its position. The list passed in is
 * kept by reference, so later changes by the caller show up in the item count and lookups.
 */
package app.dynamic.pager;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import app.wallpaper.list.WallpaperListFragment;

import com.landaren.desktopportal.bean.DynamicBean;

import androidx.lifecycle.Lifecycle;

import kotlin.jvm.internal.Intrinsics;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 *     desc   : 每个DynamicBean对应一页的适配器
 */
public final class DynamicPagerAdapter extends FragmentStateAdapter {
    /**
     * Latest fragment created for each position; a page created again for the same position
     * replaces the earlier entry.
     */
    public final Map<Integer, Fragment> fragments = new LinkedHashMap<>();
    @NotNull
    public final List<DynamicBean> beans;
    @NotNull
    public final FragmentManager fragmentManager;
    @NotNull
    public final Lifecycle lifecycle;

    /**
     * The three references are checked for null after the super call, then stored as given.
     */
    public DynamicPagerAdapter(@NotNull List<DynamicBean> data, @NotNull FragmentManager fragmentManager, @NotNull Lifecycle lifecycle) {
        super(fragmentManager, lifecycle);
        Intrinsics.checkNotNullParameter(data, "data");
        Intrinsics.checkNotNullParameter(fragmentManager, "fragmentManager");
        Intrinsics.checkNotNullParameter(lifecycle, "lifecycle");
        this.beans = data;
        this.fragmentManager = fragmentManager;
        this.lifecycle = lifecycle;
    }

    @NotNull
    public final List<DynamicBean> getBeans() {
        return this.beans;
    }

    @NotNull
    public final FragmentManager getFragmentManager() {
        return this.fragmentManager;
    }

    @NotNull
    public final Lifecycle getLifecycle() {
        return this.lifecycle;
    }

    @Override
    public int getItemCount() {
        return this.beans.size();
    }

    @Override
    public long getItemId(int position) {
        // The 32-bit String hash is widened to long, so two beans with the same toString text
        // share one id.
        int itemId = this.beans.get(position).toString().hashCode();
        return itemId;
    }

    @Override
    public boolean containsItem(long itemId) {
        // Walks the list until a bean's hash equals itemId; if the iterator runs out, dynamicBean
        // is reset to null, so the result is true only on a match.
        Iterator<DynamicBean> iterator = this.beans.iterator();
        DynamicBean dynamicBean;
        do {
            if (!iterator.hasNext()) {
                dynamicBean = null;
                break;
            }
            dynamicBean = iterator.next();
        } while (!(dynamicBean.toString().hashCode() == itemId));
        return dynamicBean != null;
    }

    @NotNull
    @Override
    public Fragment createFragment(int position) {
        DynamicBean bean = beans.get(position);
        Fragment instance = WallpaperListFragment.Companion.newInstance();
        fragments.put(position, instance);
        Bundle bundle = new Bundle();
        // Key under which WallpaperListFragment is handed its bean; the bean must be Serializable
        // to be stored this way.
        bundle.putSerializable("key_wlfragment_data",bean);
        instance.setArguments(bundle);
        return instance;
    }
}
