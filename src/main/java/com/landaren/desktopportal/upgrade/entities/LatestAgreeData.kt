/*
 * Maps the JSON "versions" key onto versionArray, which is loosely typed as Any.
 */
package com.landaren.desktopportal.upgrade.entities

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

@Keep
data class LatestAgreeData(
    @SerializedName("versions")
    var versionArray: Any
)
