/*
 * Reporting helpers that take a Context: trackAppOpen initializes AppSdkConfig, and the login,
 * launch and first-wallpaper helpers send an ActionType through ActionDispatcher. All four of
 * these return early while FirstRunDialogState says the first-run dialog should still show, so
 * nothing is initialized or sent before that point.
 */
package app.image.glide;

import android.content.Context;

import app.video.binding.ContextScope;
import app.report.ReportBodyInfo;
import app.startup.task.AppSdkConfig;
import app.track.upload.ActionDispatcher;
import app.track.upload.ActionType;
import app.util2.AppConfig;
import app.util2.FirstRunDialogState;
import device.benchmark.DeviceLevel;

import kotlin.jvm.internal.Intrinsics;


import org.jetbrains.annotations.NotNull;

public final  class TrackerKt {
    public static final void trackAppOpen(@NotNull Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        // Gate: while the first-run dialog is pending, the SDK is not initialized at all.
        if (FirstRunDialogState.INSTANCE.shouldShowFirstRunDialog()) {
            return;
        }
        AppSdkConfig.init(context, false);
    }
    public static final void trackFirstSetPaper(@NotNull Context $this$trackFirstSetPaper) {
        Intrinsics.checkNotNullParameter($this$trackFirstSetPaper, "$this$trackFirstSetPaper");
        if (FirstRunDialogState.INSTANCE.shouldShowFirstRunDialog()) {
            return;
        }
        // The device tier is sent in the report body together with the app id and the tracking
        // language name.
        int level = DeviceLevel.INSTANCE.resolveLevel($this$trackFirstSetPaper);
        ActionDispatcher.dispatch(
                ActionType.FIRST_SET_WALLPAPER,
                new ReportBodyInfo(AppConfig.INSTANCE.getAppId(), ContextScope.getTrackLangName($this$trackFirstSetPaper), level));
    }

    public static final void trackLaunch(@NotNull Context context) {
        Intrinsics.checkNotNullParameter(context, "$this$trackLaunch");
        if (FirstRunDialogState.INSTANCE.shouldShowFirstRunDialog()) {
            return;
        }
        // Launch passes true as the third argument, whereas login below passes false.
        ActionDispatcher.dispatch(ActionType.LAUNCH, context, true);
    }

    public static final void trackLogin(@NotNull Context context) {
        Intrinsics.checkNotNullParameter(context, "$this$trackLogin");
        if (FirstRunDialogState.INSTANCE.shouldShowFirstRunDialog()) {
            return;
        }
        ActionDispatcher.dispatch(ActionType.LOGIN, context, false);
    }

    public static final void trackPause(@NotNull Context context) {
        Intrinsics.checkNotNullParameter(context, "$this$trackPause");

    }

    public static final void trackResume(@NotNull Context context) {
        Intrinsics.checkNotNullParameter(context, "$this$trackResume");

    }

}
