package com.landaren.desktopportal.track

import android.app.Activity
import android.app.Application
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.ProcessLifecycleOwner
import app.tracker.Tracker
import app.util2.ActivityCallbacksAdapter

/**
 * Keeps the tracker's common info in step with the app: which activities are started, and the
 * current account and channel.
 */
object TrackHelper {

    // Activities between onStart and onStop; above zero the app is in the foreground.
    private var startedActivities = 0

    val isAppForeground: Boolean
        get() = startedActivities > 0

    /**
     * Register once. Each extra registration counts every start and stop again.
     */
    fun registerActivityCallbacks(application: Application) {
        application.registerActivityLifecycleCallbacks(object : ActivityCallbacksAdapter() {
            override fun onActivityStarted(activity: Activity) {
                // Activity callbacks run on the main thread, so the counter needs no locking.
                startedActivities++
            }

            override fun onActivityStopped(activity: Activity) {
                startedActivities--
            }
        })
    }

    /**
     * Each return of the app to the foreground refreshes the user and device info, so points sent
     * afterwards carry the current account.
     */
    fun observeAppLifecycle() {
        // The process reaches ON_START when the first activity starts after all had stopped, so
        // this runs once per return to the foreground.
        ProcessLifecycleOwner.get().lifecycle.addObserver(LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_START) updateUserAndDeviceInfo()
        })
    }

    /**
     * Copies the data provider's current account id and channel into the common info; before
     * Tracker.init there is nothing to update.
     */
    fun updateUserAndDeviceInfo() {
        val provider = Tracker.dataProvider ?: return
        // A null userInfo or deviceInfo skips only that field.
        Tracker.commonInfo.userInfo?.accountId = provider.accountId
        Tracker.commonInfo.deviceInfo?.cps = provider.cps
    }
}
