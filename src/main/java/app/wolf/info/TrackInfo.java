/*
 * A mutable record of one tracking event, holding an id, an optional time and the TrackPointInfo
 * it came from, and exposed through WolfInfoProtocol.
 */
package app.wolf.info;

import com.landaren.sora.tracker.entities.TrackPointInfo;
import com.landaren.wolf.base.entities.WolfInfoProtocol;

import org.jetbrains.annotations.NotNull;

public class TrackInfo implements WolfInfoProtocol {
    public Long id;
    private Long time;
    public TrackPointInfo trackPoint;

    public TrackInfo() {
    }

    public TrackInfo(Long id, Long time, TrackPointInfo trackPoint) {
        this.id = id;
        this.time = time;
        this.trackPoint = trackPoint;
    }

    @NotNull
    public WolfInfoProtocol withTrackPoint(@NotNull TrackPointInfo trackPoint) {
        this.trackPoint = trackPoint;
        return this;
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public TrackPointInfo getTrackPoint() {
        return this.trackPoint;
    }

    public void setTrackPoint(TrackPointInfo trackPoint) {
        this.trackPoint = trackPoint;
    }

    public void setTime(Long time) {
        this.time = time;
    }

    @Override
    public String getPageName() {
        // Throws NullPointerException when no track point has been set.
        return trackPoint.getApplicationName();
    }

    // Falls back to the track point's event time when no time was set.
    @Override
    public Long getTime() {
        if (time != null) {
            return time;
        }
        // The event time string must be a decimal long, so "42" yields 42; a null or non-numeric
        // string makes parseLong throw NumberFormatException.
        return Long.parseLong(trackPoint.getEventTime());
    }
}
