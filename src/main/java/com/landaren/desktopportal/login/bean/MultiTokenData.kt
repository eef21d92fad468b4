/*
 * Immutable wrapper around a list of MultiTokenX name-and-token entries, kept from shrinking.
 */
package com.landaren.desktopportal.login.bean

import androidx.annotation.Keep

@Keep
data class MultiTokenData(val list: List<MultiTokenX>)
