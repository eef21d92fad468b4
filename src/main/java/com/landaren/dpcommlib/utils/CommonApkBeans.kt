/*
 * Holds the single build_log_package flag as an immutable data class.
 */
package com.landaren.dpcommlib.utils

import androidx.annotation.Keep

@Keep
data class CommonApkBeans(
    val build_log_package: Boolean
)
