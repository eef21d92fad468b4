/*
 * Immutable result carrying an integer is_registable value, a message string and an integer
 * status.
 */
package com.landaren.desktopportal.login.bean

import androidx.annotation.Keep

@Keep
data class RegistrableData(val is_registable: Int, val msg: String, val status: Int)
