/*
 * Wraps one required, non-null channel string; PushBean holds a list of these.
 */
package com.landaren.pushcore

import androidx.annotation.Keep

@Keep
data class PushChannel(
        val channel: String
)
