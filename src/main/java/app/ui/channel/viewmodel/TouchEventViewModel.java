package app.ui.channel.viewmodel;

import android.view.MotionEvent;

import androidx.lifecycle.LiveData;

import d.q.h0;
import d.q.t0;

import i.b3.w.k0;

import org.jetbrains.annotations.NotNull;

/**
 * Relays raw touch events from the view to observers sharing this view model.
 */
public final class TouchEventViewModel extends t0 {

    public final h0<MotionEvent> touchEvents = new h0<>();

    /**
     * Publishes the given event instance as it is; observers read it after the call.
     */
    public final void postEvent(@NotNull MotionEvent event) {
        k0.e(event, "event");
        this.touchEvents.b(event);
    }

    @NotNull
    public final LiveData<MotionEvent> getTouchEvents() {
        return this.touchEvents;
    }
}
