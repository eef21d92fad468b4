/*
 * Relays touch events to observers through a ViewModel: postEvent stores a copy made by
 * MotionEvent.obtain, so the caller's event can be recycled independently.
 */
package app.ui.channel.viewmodel;

import android.view.MotionEvent;

import androidx.lifecycle.LiveData;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

public final class TouchEventViewModel extends ViewModel {

    public final MutableLiveData<MotionEvent> touchEvents = new MutableLiveData<>();

    /**
     * Publishes a copy of the given event; observers read it after the call.
     */
    public final void postEvent(@NotNull MotionEvent event) {
        Intrinsics.checkNotNullParameter(event, "event");
        // setValue requires the main thread and replaces the previous event, so only the latest
        // copy is held.
        this.touchEvents.setValue(MotionEvent.obtain(event));
    }

    @NotNull
    public final LiveData<MotionEvent> getTouchEvents() {
        return this.touchEvents;
    }
}
