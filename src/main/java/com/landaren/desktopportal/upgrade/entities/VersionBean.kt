package com.landaren.desktopportal.upgrade.entities

import androidx.annotation.Keep

/**
 *
 * @Description: 版本协议数据
 */
@Keep
data class VersionBean (
    var versionAgree:Int =0,
    var versionPrivacy:Int =0,
)
