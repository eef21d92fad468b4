/*
 * Immutable holder pairing a MultiTokenData payload with a message and integer retcode; @Keep
 * stops shrinkers from removing or renaming it.
 */
package com.landaren.desktopportal.login.bean

import androidx.annotation.Keep

@Keep
data class MultiTokenBean(val data: MultiTokenData, val message: String, val retcode: Int)
