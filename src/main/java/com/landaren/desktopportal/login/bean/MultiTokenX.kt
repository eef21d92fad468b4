/*
 * Immutable pair of a name string and a token string, kept intact under code shrinking.
 */
package com.landaren.desktopportal.login.bean

import androidx.annotation.Keep

@Keep
data class MultiTokenX(val name: String, val token: String)
