/*
 * Groups device, user, log and version details into one upload payload, all starting null.
 */
package com.landaren.sora.tracker.entities

import androidx.annotation.Keep

@Keep
class UploadContentInfo {
    var deviceInfo: DeviceInfo? = null
    var userInfo: UserInfo? = null
    var logInfo: LogInfo<*>? = null
    var versionInfo: VersionInfo? = null
}
