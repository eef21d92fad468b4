/*
 * Bundles a js string with a tripleList string; both are required and non-null.
 */
package com.landaren.videowallpaper.jsstate

import androidx.annotation.Keep

@Keep
data class StateMachineData(
    val js: String,
    val tripleList: String,
)
