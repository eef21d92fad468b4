/*
 * Shared body for tracking events. Most device fields default to values read when each instance is
 * built: hardware name, storage and memory figures, and the network state. The optional fields
 * start as null, and each subclass fills only the ones that belong to its event.
 */
package com.landaren.dpcommlib.track

import androidx.annotation.Keep
import app.util2.AppConfig
import app.util2.getApplication
import app.util2.DeviceInfo2
import app.util2.DeviceUtils
import app.util2.NetworkUtils

@Keep
open class DpTrackBodyInfo(
    val appId: String = AppConfig.appId,
    val cpu: String = DeviceUtils.getHardware(),
    val rom: String = DeviceInfo2.getStorageOrMemory(getApplication(), true, false).toString(),
    val ram: String = DeviceInfo2.getStorageOrMemory(getApplication(), false, false).toString(),
    val lang: String,
    val network: String = if (NetworkUtils.isWifiConnected()) "0" else "1",
    var bgVideo: String? = null,//心跳上报
    var colors: String? = null,//心跳上报
    var clothes: String? = null,//心跳上报
    var sound: Int? = null,//心跳上报
    var targetVideo: String? = null,
    var wpType: Int? = null,
    var wpChannel: String? = null,
    var wpLabel: String? = null,
    var wpScene: String? = null,
    var wpFPS: Int? = null,
    var decoding_mode: Int? = null, //心跳上报/设置页面点击
    var setting_item: String? = null,//设置页面对应的点击项
    var screen_state: Int? = null,//心跳上报
    var login_source: Int? = null,
    var color_mode: Int? = null,//心跳上报
    var cpu_level: Int? = null,
    var play_mode: Int? = null,
    var play_time: Int? = null
)
