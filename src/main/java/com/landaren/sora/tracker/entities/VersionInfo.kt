/*
 * Client and log version strings, both null until set.
 */
package com.landaren.sora.tracker.entities

import androidx.annotation.Keep

@Keep
class VersionInfo {
    var clientVersion: String? = null
    var logVersion: String? = null
}
