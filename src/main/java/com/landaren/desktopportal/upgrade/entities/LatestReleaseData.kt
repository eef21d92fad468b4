/*
 * Holds the latest-release response, each @SerializedName mapping a snake_case JSON key to a
 * property. Since every parameter has a default, Kotlin emits a no-argument constructor, so Gson
 * leaves absent keys at those defaults.
 */
package com.landaren.desktopportal.upgrade.entities

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class LatestReleaseData(
    @SerializedName("dialog_content")
    var dialogContent: String = "",
    @SerializedName("dialog_num")
    var dialogNum: Int = 0,
    @SerializedName("dialog_period")
    var dialogPeriod: Int = 0,
    @SerializedName("dialog_period_type")
    var dialogPeriodType: Int = 0,
    @SerializedName("dialog_title")
    var dialogTitle: String = "",
    @SerializedName("package_name")
    var packageName: String = "",
    @SerializedName("package_url")
    var packageUrl: String = "",
    @SerializedName("strategy_id")
    var strategyId: Int = 0,
    @SerializedName("update_type")
    var updateType: Int = 0,
    @SerializedName("has_update")
    var hasUpdate: Boolean = false,
    @SerializedName("package_size")
    var packageSize: Int = 0,
    @SerializedName("package_version")
    var packageVersion: String = "",
    @SerializedName("package_md5")
    var packageMd5: String = "",
    @SerializedName("user_defined")
    var userDefined: String = "",
)
