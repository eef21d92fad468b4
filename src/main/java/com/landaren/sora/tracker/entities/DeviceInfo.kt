/*
 * Mutable holder of device, platform and network details carried in UploadContentInfo; every field
 * starts null or zero until a caller fills it.
 */
package com.landaren.sora.tracker.entities

import androidx.annotation.Keep

@Keep
class DeviceInfo {
    var bundleId: String? = null
    var deviceName: String? = null
    var deviceType: String? = null
    var deviceModel: String? = null
    var deviceId: String? = null
    var systemInfo: String? = null
    var platform: String? = null
    var ip: String? = null
    var isp: String? = null
    /**
     * sciX and sciY default to 0 rather than null, so an unset pair reads as zero.
     */
    var sciX: Int = 0
    var sciY: Int = 0
    var registerCPS: String? = null
    var cps: String?=null
}
