/*
 * ViewPager2 adapter that shows one WallpaperListFragment per title string. The titles list drives
 * the item count, the stable ids and fragment creation. setTitles replaces the list and notifies
 * the adapter, and the ids come from title hash codes.
 */
package app.wallpaper.channel.ui;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public final class ScenePagerAdapter extends FragmentStateAdapter {
   @NotNull
   public final Fragment fragment;
   public final List<String> titles;

   public ScenePagerAdapter(@NotNull Fragment fragment) {
      super(fragment);
      Intrinsics.checkNotNullParameter(fragment, "fragment");
      this.fragment = fragment;
      this.titles = new ArrayList<>();
   }

   /**
    * The list is copied into the owned titles, so later changes to the caller's list have no
    * effect. The list returned by getTitles is the live one, and editing it skips the notify.
    */
   public final void setTitles(@NotNull List<String> list) {
      Intrinsics.checkNotNullParameter(list, "list");
      this.titles.clear();
      this.titles.addAll(list);
      this.notifyDataSetChanged();
   }

   @NotNull
   public final List<String> getTitles() {
      return this.titles;
   }

   @NotNull
   public final Fragment getFragment() {
      return this.fragment;
   }

   @Override
   public int getItemCount() {
      return this.titles.size();
   }

   @Override
   public long getItemId(int position) {
      // Two equal titles, or titles whose hashes collide, get the same id.
      return (long)((String)this.titles.get(position)).hashCode();
   }

   // Item ids are the titles' hash codes, see getItemId.
   @Override
   public boolean containsItem(long itemId) {
      Iterator<String> iterator = this.titles.iterator();

      Object found;
      while(true) {
         if (iterator.hasNext()) {
            found = iterator.next();
            // The int hash widens to long before the comparison, so it matches the value getItemId
            // returned.
            if (((String)found).hashCode() != itemId) {
               continue;
            }

            break;
         }

         found = null;
         break;
      }

      return found != null;
   }

   @Override
   @NotNull
   public Fragment createFragment(int position) {
      // The position indexes the current titles list, so it must be below getItemCount.
      String title = this.titles.get(position);
      return WallpaperListFragment.Companion.newInstance(title);
   }
}
