/*
 * Assembles a TrackPointInfo from a Tracker's current config and common-info snapshot, plus an
 * optional log payload. Callers set the payload with setLogInfo, which returns the builder for
 * chaining, and then call build, which reads the tracker's state at that moment.
 */
package app.tracker;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.landaren.sora.tracker.entities.LogInfo;
import com.landaren.sora.tracker.entities.TrackPointInfo;
import com.landaren.sora.tracker.entities.UploadContentInfo;

public final class TrackPointBuilder {
    @NonNull
    public final Tracker tracker;

    @Nullable
    public LogInfo<?> logInfo;

    public TrackPointBuilder(@NonNull Tracker tracker) {
        this.tracker = tracker;
    }

    @NonNull
    public TrackPointInfo build() {
        TrackPointInfo trackInfo = new TrackPointInfo();
        Tracker.TrackConfig config = tracker.getTrackConfig();
        // Without a track config the info comes back empty, with no application, event or upload
        // content.
        if (config != null) {
            trackInfo.setApplicationId(config.getReportApplication().getApplicationId());
            trackInfo.setApplicationName(config.getReportApplication().getApplicationName());
            trackInfo.setEventId(config.getEventType().getEventTypeId());
            trackInfo.setEventName(config.getEventType().getEventTypeName());
            UploadContentInfo uploadContent = new UploadContentInfo();
            // The snapshot is fetched again for each of the three fields, so each field comes from
            // whatever that call returns.
            uploadContent.setDeviceInfo(tracker.getCommonInfoSnapshot().getDeviceInfo());
            uploadContent.setUserInfo(tracker.getCommonInfoSnapshot().getUserInfo());
            uploadContent.setVersionInfo(tracker.getCommonInfoSnapshot().getVersionInfo());
            // This stays null unless setLogInfo ran before build.
            uploadContent.setLogInfo(logInfo);
            trackInfo.setUploadContent(uploadContent);
        }
        return trackInfo;
    }

    @NonNull
    public TrackPointBuilder setLogInfo(@NonNull LogInfo<?> logInfo) {
        this.logInfo = logInfo;
        return this;
    }
}
