package app.tab.ext;

import com.google.android.material.tabs.TabLayout;

import i.b3.w.Intrinsics;

import m.c.a.NotNull;

/**
 * 空实现的tab监听器，子类按需覆写
 */
public class TabSelectedAdapter implements TabLayout.OnTabSelectedListener {
    /**
     * Each callback only checks that the tab is non-null, so subclasses override only the ones
     * they need.
     */
    @Override
    public void a(@NotNull TabLayout.Tab tab) {
        Intrinsics.e(tab, "tab");
    }

    @Override
    public void b(@NotNull TabLayout.Tab tab) {
        Intrinsics.e(tab, "tab");
    }

    @Override
    public void c(@NotNull TabLayout.Tab tab) {
        Intrinsics.e(tab, "tab");
    }
}
