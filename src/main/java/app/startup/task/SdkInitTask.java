/*
 * Startup step that registers and enables push through PushManager, starts tracking, and logs an
 * app-open event. It does this only while the application instance is missing or reports it is not
 * yet initialized, and it always ends by reporting success.
 */
package app.startup.task;

import android.app.Application;
import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;

import app.image.glide.TrackerKt;
import e.g.a.push.PushHandler;
import app.track.upload.TrackInitializer;
import app.util2.AppUtils;

import com.landaren.desktopportal.app.DpApplication;

import org.jetbrains.annotations.NotNull;

import push.PushManager;

public final class SdkInitTask extends InitTask {

    private final void initSdks(Context context) {
        PushManager.INSTANCE.register(context, false, new PushHandler());
        PushManager.INSTANCE.enablePush(context, true);
    }

    @Override
    public void doAction(@NotNull Context context) {
        final DpApplication dpApp = DpApplication.Companion.getInstance();
        // A missing application instance is treated the same as an uninitialized one, so setup
        // runs.
        if (dpApp == null || !dpApp.getInitialized()){
            initSdks(AppUtils.getApplication());
            // The context is cast to AppCompatActivity, so this step must be started with an
            // activity; any other context throws ClassCastException here.
            final Application application = ((AppCompatActivity)context).getApplication();
            TrackInitializer.INSTANCE.initTracking(application);
            TrackerKt.trackAppOpen(context);
        }

        this.success();
    }

    @NotNull
    @Override
    public String getTaskName() {
        return "SDKInitTask";
    }
}
