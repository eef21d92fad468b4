/*
 * Ties the captcha helper held in GeeUtils to an activity's lifecycle. On pause it destroys and
 * clears the shared GeeUtils.geeTestUtils. On resume it rebuilds the helper only when none exists,
 * first taking the language from the activity.
 */
package com.landaren.desktopportal.manager.gee.utils

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import app.image.glide.systemLanguage
import com.geetest.sdk.GT3GeetestUtils
import androidx.appcompat.app.AppCompatActivity

class ConfigLifecycleObserver(private val activity: AppCompatActivity) : LifecycleObserver {



    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun onPause(){
        GeeUtils.geeTestUtils?.destory()
        // Nulling it lets the next resume build a fresh helper.
        GeeUtils.geeTestUtils = null
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onResume(){
        if (GeeUtils.geeTestUtils == null) {
            // Must run before createConfig, which copies the current language into the new config.
            GeeUtils.setLang(
                activity.systemLanguage
            )
            GeeUtils.geeTestUtils = GT3GeetestUtils(activity)
            GeeUtils.geeTestUtils?.init(GeeUtils.createConfig())
        }
    }
}
