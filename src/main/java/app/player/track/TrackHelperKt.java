/*
 * Turns a TrackEvent into a tracking point and emits it. track builds a LogInfo from the event's
 * code and name, attaches the optional body, and builds a TrackPointInfo through Tracker's
 * builder. It then stamps the application and event-type ids and names and the time in seconds,
 * and emits the point with a config carrying the background flag. The five-argument-plus-mask
 * overload follows Kotlin's default-argument scheme.
 */
package app.player.track;

import com.landaren.dpcommlib.track.DpTrackBodyInfo;
import com.landaren.sora.tracker.entities.LogInfo;
import com.landaren.sora.tracker.entities.TrackPointInfo;

import app.report.ClientReportType;
import app.report.DesktopPortalType;
import app.tracker.TrackPointBuilder;
import app.tracker.TrackPointInfoKt;
import app.tracker.TrackPointManager;
import app.tracker.Tracker;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class TrackHelperKt {
    /**
     * 桌面埋点上报扩展
     *
     * @param info 为c_body信息
     * @param eventType 事件类型，默认为 DEFAULT
     * @param application 业务应用类型，默认为 DESKTOP_PORTAL
     * @param background 是否后台上报
     */
    public static final <T extends DpTrackBodyInfo> void track(
            @NotNull TrackEvent $this$track,
            @Nullable T info,
            @NotNull ClientReportType eventType,
            @NotNull DesktopPortalType application,
            boolean background) {
        Intrinsics.checkNotNullParameter($this$track, "$this$track");
        Intrinsics.checkNotNullParameter(eventType, "eventType");
        Intrinsics.checkNotNullParameter(application, "application");
        TrackPointBuilder builder = Tracker.INSTANCE.createEventBuilder();
        LogInfo logInfo = new LogInfo<DpTrackBodyInfo>();
        logInfo.setActionId($this$track.getCode());
        logInfo.setActionName($this$track.getName());
        // When info is null, cBody is left unset instead of being set to null.
        if (info != null) {
            logInfo.setcBody(info);
        }
        builder.setLogInfo(logInfo);
        // The application, event and time fields are set on the built point, after the builder has
        // taken the LogInfo.
        TrackPointInfo trackPointInfo = builder.build();
        trackPointInfo.setApplicationId(application.getId());
        trackPointInfo.setApplicationName(application.getName());
        trackPointInfo.setEventId(eventType.getId());
        trackPointInfo.setEventName(eventType.getName());
        // Integer division gives whole epoch seconds: 1700000000999 ms becomes "1700000000".
        trackPointInfo.setEventTime(String.valueOf(System.currentTimeMillis() / 1000));
        TrackPointManager.EmitterConfig config = new TrackPointManager.EmitterConfig();
        config.setBackground(background);
        TrackPointInfoKt.emit(trackPointInfo, config);
    }

    public static void track(TrackEvent $this$track, DpTrackBodyInfo info, ClientReportType event, DesktopPortalType appType, boolean backgroundReport, int mask, Object obj) {
        // Each mask bit marks an omitted argument: 1 → null info, 2 → DEFAULT, 4 → DESKTOP_PORTAL,
        // 8 → false. For example, mask 6 keeps info and background and uses both defaults.
        track($this$track, (mask & 1) != 0 ? null : info,
                (mask & 2) != 0 ? ClientReportType.DEFAULT : event,
                (mask & 4) != 0 ? DesktopPortalType.DESKTOP_PORTAL : appType,
                (mask & 8) != 0 ? false : backgroundReport);
    }
}
