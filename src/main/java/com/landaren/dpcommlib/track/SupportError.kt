/*
 * Each support-error case carries a short errorName string.
 */
package com.landaren.dpcommlib.track

import androidx.annotation.Keep

@Keep
enum class SupportError(val errorName: String) {
    BLACK_LIST("blacklist"), OPEN_GL_VERSION("openGL"), SYSTEM_NOT_ACTION("not_action")
}
