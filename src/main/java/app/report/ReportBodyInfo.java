/*
 * Builds a tracking request body filled in with the device hardware string, two storage-or-memory
 * readings, the caller's language, a network flag and the platform code; every other superclass
 * slot is null.
 */
package app.report;

import com.landaren.dpcommlib.track.DpTrackBodyInfo;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

public final class ReportBodyInfo extends DpTrackBodyInfo {
    public ReportBodyInfo(@NotNull String appId, @NotNull String lang, int platform) {
        // A connected Wi-Fi maps to "0" and any other state to "1". The two size readings differ
        // only in the second boolean (true, then false), and each is passed as a decimal string.
        super(appId, app.util2.DeviceUtils.INSTANCE.getHardware(), String.valueOf(app.util2.DeviceInfo2.INSTANCE.getStorageOrMemory(app.util2.AppUtils.getApplication(), true, false)), String.valueOf(app.util2.DeviceInfo2.INSTANCE.getStorageOrMemory(app.util2.AppUtils.getApplication(), false, false)), lang, app.util2.NetworkUtils.INSTANCE.isWifiConnected() ? "0" : "1", null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, Integer.valueOf(platform), null, null);
        Intrinsics.checkNotNullParameter(appId, "appId");
        Intrinsics.checkNotNullParameter(lang, "lang");
    }
}
