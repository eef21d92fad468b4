/*
 * Wraps a CreateMMTData payload with an integer code, both required.
 */
package com.landaren.desktopportal.login.bean

import androidx.annotation.Keep

@Keep
data class CreateMMTBean(
        val data: CreateMMTData,
        val code: Int
)
