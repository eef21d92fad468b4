/*
 * Holds the bottom bar's event state in separate EventLiveData fields: bar visibility, expansion,
 * banner visibility, settings visibility, and the selected and clicked channel groups. Action
 * methods log and then write these fields. clickBottomAction turns bar taps into state changes,
 * such as copying the selected group into the clicked group. clearStates clears only the visible,
 * expand and banner states, leaving the group and setting states untouched.
 */
package app.wallpaper.ui.bottombar;

import androidx.lifecycle.LiveData;

import com.landaren.desktopportal.bean.ChannelBean;
import com.landaren.desktopportal.ui.bottombar.BottomBarLayout;

import androidx.lifecycle.ViewModel;

import com.landaren.sora.commlib.util.EventLiveData;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

import app.log.Logger;

public final class BottomBarViewModel extends ViewModel {

   public final EventLiveData<Boolean> bottomVisibleState = new EventLiveData<>();
   public final EventLiveData<Boolean> bottomExpandState = new EventLiveData<>();
   public final EventLiveData<Boolean> bannerVisibleState = new EventLiveData<>();
   public final EventLiveData<ChannelBean> selectGroupState = new EventLiveData<>();
   public final EventLiveData<Boolean> settingVisibleState = new EventLiveData<>();
   public final EventLiveData<ChannelBean> clickedGroupState = new EventLiveData<>();
   
   /**
    * LiveData.setValue must run on the main thread, which applies to the setters throughout this
    * class.
    */
   public final void selectGroup(@NotNull ChannelBean group) {
      Logger.INSTANCE.log("selectGroup() called with: group = " + group);
      selectGroupState.setValue(group);
   }

   public final void clickBottomAction(@NotNull BottomBarLayout.ActionType action) {
      Logger.INSTANCE.log("clickBottomAction() called with: action = " + action);
      // Action types not handled below leave every state as it was.
      switch (action) {
         case CLICK_CIRCLE:
            // A toggle: null or false becomes true, and true becomes false, so the first circle
            // tap shows the banner and expands the bar. The two flip independently, so they stay
            // in step only if they started equal.
            bannerVisibleState.setValue(!Intrinsics.areEqual(bannerVisibleState.getValue(), true));
            bottomExpandState.setValue(!Intrinsics.areEqual(bottomExpandState.getValue(), true));
            break;
         case CLICK_TEXT:
            // Forwards the group that selectGroup last set, or null if no group has been selected
            // yet.
            clickedGroupState.setValue(selectGroupState.getValue());
            break;
         case CLICK_SETTING:
            // Always sets true. Nothing in this class sets it back to false.
            settingVisibleState.setValue(true);
            break;
      }
   }

   @Override
   public void onCleared() {
      super.onCleared();
      Logger.INSTANCE.log("onCleared() called");
   }

   public final void clickBannerAction() {
      Logger.INSTANCE.log("clickBannerAction() called,selectGroupState = " + selectGroupState.getValue());

      // The banner tap expands the bar and hides the banner unconditionally, unlike the toggling
      // circle tap.
      bottomExpandState.setValue(true);
      bannerVisibleState.setValue(false);
   }

   public final void expandBottom() {
      Logger.INSTANCE.log("expandBottom() called bottomExpandState = " + bottomExpandState.getValue());
      bottomExpandState.setValue(true);
   }

   @NotNull
   public final LiveData<ChannelBean> getSelectGroupState() {
      return selectGroupState;
   }

   public final void hideBottom() {
      Logger.INSTANCE.log("hideBottom() called bottomVisibleState = " + bottomVisibleState.getValue());
      bottomVisibleState.setValue(false);
   }

   @NotNull
   public final EventLiveData<Boolean> getBannerVisibleState() {
      return this.bannerVisibleState;
   }

   @NotNull
   public final EventLiveData<Boolean> getBottomExpandState() {
      return this.bottomExpandState;
   }

   @NotNull
   public final EventLiveData<Boolean> getBottomVisibleState() {
      return this.bottomVisibleState;
   }

   @NotNull
   public final EventLiveData<Boolean> getSettingVisibleState() {
      return this.settingVisibleState;
   }

   @NotNull
   public final EventLiveData<ChannelBean> getClickedGroupState() {
      return this.clickedGroupState;
   }

   public final void clearStates() {
      // The three bar and banner states are cleared together, so a new observer does not receive a
      // stale visibility or expansion event.
      this.bottomVisibleState.clear();
      this.bottomExpandState.clear();
      this.bannerVisibleState.clear();
   }

   public final void showBottom() {
      Logger.INSTANCE.log("showBottom() called bottomVisibleState = " + bottomVisibleState.getValue());
      bottomVisibleState.setValue(true);
   }
}
