/*
 * Log record whose cBody carries a payload of any type T.
 */
package com.landaren.sora.tracker.entities

import androidx.annotation.Keep

@Keep
class LogInfo<T> {
    var actionId: Int =0
    var actionName: String? = null
    @get:JvmName("getcBody")
    @set:JvmName("setcBody")
    var cBody: T? = null
    /**
     * Whole seconds since the epoch, taken when the object is built.
     */
    var logTime: Long = System.currentTimeMillis() / 1000
}
