/*
 * Immutable holder pairing an integer code with a RegistrableData payload, kept from shrinking.
 */
package com.landaren.desktopportal.login.bean

import androidx.annotation.Keep

@Keep
data class RegistrableDataBean(val code: Int, val data: RegistrableData)
