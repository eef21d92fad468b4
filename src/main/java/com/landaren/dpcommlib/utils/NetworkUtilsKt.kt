/*
 * Extension that registers a network-change callback with NetworkUtils only while the activity is
 * resumed, using a lifecycle observer.
 */
@file:JvmName("NetworkUtilsKt")

package com.landaren.dpcommlib.utils

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import app.util2.NetworkUtils
import androidx.appcompat.app.AppCompatActivity

/**
 * 界面处于前台期间注册网络变化监听，暂停时移除
 */
fun AppCompatActivity.registerNetworkChangeListener(listener: (Boolean, Boolean) -> Unit) {
    lifecycle.addObserver(object : LifecycleObserver {

        // Removing the listener on pause keeps callbacks from arriving while the activity is in
        // the background.
        @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
        fun onPause() {
            NetworkUtils.removeListener(listener)
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
        fun onResume() {
            NetworkUtils.addListener(listener)
        }
    })
}
