package app.wallpaper.ui.bottombar;

import androidx.lifecycle.LiveData;

import d.q.h0;
import androidx.lifecycle.ViewModel;

import org.jetbrains.annotations.NotNull;

/**
 * Holds the selected index as observable state shared by everyone who uses the same view model
 * instance.
 */
public final class IndexViewModel extends ViewModel {
   /**
    * Starts with no value, so observers get nothing until an index is first set.
    */
   public final h0<Integer> selectedIndex = new h0<>();

   public final void setSelectedIndex(int index) {
      selectedIndex.b(index);
   }

   @NotNull
   public final LiveData<Integer> getSelectedIndex() {
      return selectedIndex;
   }
}
