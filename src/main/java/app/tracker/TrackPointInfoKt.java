/*
 * Hands a built track point and its emitter settings to the Tracker singleton for tracking.
 */
package app.tracker;

import androidx.annotation.NonNull;

import com.landaren.sora.tracker.entities.TrackPointInfo;

public final class TrackPointInfoKt {

    public static final void emit(@NonNull TrackPointInfo trackPointInfo, @NonNull TrackPointManager.EmitterConfig emitterConfig) {
        Tracker.INSTANCE.track(trackPointInfo, emitterConfig);
    }
}
