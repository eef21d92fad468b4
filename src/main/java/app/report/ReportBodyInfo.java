package app.report;

import com.landaren.dpcommlib.track.DpTrackBodyInfo;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

public final class ReportBodyInfo extends DpTrackBodyInfo {
    public ReportBodyInfo(@NotNull String appId, @NotNull String lang, int platform) {
        super(appId, null, null, null, lang, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, Integer.valueOf(platform), null, null, 14680046, null);
        Intrinsics.checkNotNullParameter(appId, "appId");
        Intrinsics.checkNotNullParameter(lang, "lang");
    }
}
