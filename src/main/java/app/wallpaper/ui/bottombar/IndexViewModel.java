/*
 * Holds the selected index as LiveData, written by setSelectedIndex and read through
 * getSelectedIndex. The value stays null until the first set.
 */
package app.wallpaper.ui.bottombar;

import androidx.lifecycle.LiveData;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import org.jetbrains.annotations.NotNull;

public final class IndexViewModel extends ViewModel {
   public final MutableLiveData<Integer> selectedIndex = new MutableLiveData<>();

   public final void setSelectedIndex(int index) {
      selectedIndex.setValue(index);
   }

   @NotNull
   public final LiveData<Integer> getSelectedIndex() {
      return selectedIndex;
   }
}
