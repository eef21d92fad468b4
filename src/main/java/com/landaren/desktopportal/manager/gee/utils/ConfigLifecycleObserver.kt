package com.landaren.desktopportal.manager.gee.utils

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import app.buildinfo2.getSystemLanguage
import com.geetest.sdk.GT3GeetestUtils
import d.c.b.e_2

class ConfigLifecycleObserver(private val activity: e_2) : LifecycleObserver {



    /**
     * Pausing always discards the instance, so a dialog open at that moment is lost.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun onPause(){
        GeeUtils.geeTestUtils?.destory()
        GeeUtils.geeTestUtils = null
    }

    /**
     * Rebuilds with the system language, which replaces any lang set through setLang or
     * updateLang.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onResume(){
        if (GeeUtils.geeTestUtils == null) {
            GeeUtils.setLang(
                getSystemLanguage(
                    activity
                )
            )
            GeeUtils.geeTestUtils = GT3GeetestUtils(activity)
            GeeUtils.geeTestUtils?.init(GeeUtils.createConfig())
        }
    }
}
