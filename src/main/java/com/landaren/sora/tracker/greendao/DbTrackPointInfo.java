package com.landaren.sora.tracker.greendao;

import com.landaren.sora.tracker.entities.TrackPointInfo;

/**
 * A track point waiting in the database until it has been sent; the point is stored as JSON.
 */
public class DbTrackPointInfo {

    /**
     * Boxed, so a point not yet stored can have a null id.
     */
    private Long id;

    private TrackPointInfo trackPointInfo;

    /**
     * Leaves both fields null until they are set.
     */
    public DbTrackPointInfo() {
    }

    public DbTrackPointInfo(Long id, TrackPointInfo trackPointInfo) {
        this.id = id;
        this.trackPointInfo = trackPointInfo;
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public TrackPointInfo getTrackPointInfo() {
        return this.trackPointInfo;
    }

    public void setTrackPointInfo(TrackPointInfo trackPointInfo) {
        this.trackPointInfo = trackPointInfo;
    }
}
