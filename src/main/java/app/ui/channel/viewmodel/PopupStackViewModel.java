/*
 * Tracks at most one open popup by its blur id, despite the stack wording: popupStack holds the
 * current id or null. push replaces the current id: it first announces the old id on poppedIds,
 * then the new one on pushedIds, and marks popupClosed false. pop announces the current id,
 * empties the holder and marks popupClosed true. clear empties the holder without any
 * announcement.
 */
package app.ui.channel.viewmodel;

import androidx.lifecycle.LiveData;

import com.landaren.sora.commlib.util.EventLiveData;

import app.log.Logger;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import kotlin.jvm.internal.Intrinsics;

import kotlin.Deprecated;

import org.jetbrains.annotations.NotNull;

/**
 * 维护一个blur图片的堆栈
 * 同一时间只有一个有效的弹出
 */
public final class PopupStackViewModel extends ViewModel {

    public final EventLiveData<Integer> pushedIds = new EventLiveData<>();
    public final EventLiveData<Integer> poppedIds = new EventLiveData<>();
    public final EventLiveData<Boolean> popupClosed = new EventLiveData<>();

    public final MutableLiveData<Integer> popupStack = new MutableLiveData<>();

    @Deprecated(message = "no using")
    private final LiveData<Integer> getPopupStack() {
        return this.popupStack;
    }

    /**
     * 压入一个blurId
     */
    public final void push(int blurId) {
        Logger.log("push() called with: blurId = " + blurId);
        Integer blurStack = this.popupStack.getValue();
        // Example: after push(3), calling push(5) sends 3 to poppedIds, then 5 to pushedIds,
        // leaving 5 held.
        if (blurStack != null) {
            int currentBlur = blurStack.intValue();
            this.poppedIds.setValue(Integer.valueOf(currentBlur));
        }

        this.pushedIds.setValue(Integer.valueOf(blurId));
        this.popupStack.setValue(Integer.valueOf(blurId));
        Logger.log("push  popupStackLiveData.value= " + this.popupStack.getValue() + " " + this);

        Boolean popupClosedLiveDataValue = this.popupClosed.getValue();
        // areEqual(null, false) is false, so a flag that was never set is also written false; an
        // existing false is left alone.
        if (!Intrinsics.areEqual(popupClosedLiveDataValue, false)) {
            this.popupClosed.setValue(false);
        }
    }

    @NotNull
    public final EventLiveData<Integer> getPoppedIds() {
        return this.poppedIds;
    }

    @NotNull
    public final EventLiveData<Integer> getPushedIds() {
        return this.pushedIds;
    }

    @NotNull
    public final LiveData<Boolean> getPopupClosed() {
        return this.popupClosed;
    }

    public final boolean hasPopup() {
        return this.popupStack.getValue() != null;
    }

    public final void pop() {
        Logger.log("pop() called");
        Logger.log("pop  popupStackLiveData.value= " + this.popupStack.getValue() + " " + this);
        Integer blurStack = this.popupStack.getValue();
        // With nothing held, pop emits nothing and leaves popupClosed unchanged.
        if (blurStack != null) {
            int currentBlur = blurStack.intValue();
            this.poppedIds.setValue(Integer.valueOf(currentBlur));
            this.popupStack.setValue(null);
            this.popupClosed.setValue(true);
        }
    }

    public final void clear() {
        // Unlike pop, this emits no popped id and does not touch popupClosed.
        this.popupStack.setValue(null);
    }
}
