/*
 * Immutable holder for build fields; equality, hashing and copy come from the data class.
 */
package com.landaren.dpcommlib.utils

import androidx.annotation.Keep

@Keep
data class BuildApkBean(
    val env: String,
    val app_id: String,
    val is_preview: Boolean,
    val version: String,
    val self_update_id: String,
    val tag: String,
    val cluster_label: String,
)
