/*
 * Status holder with defaults for all four fields; only retcode stays mutable.
 */
package com.landaren.desktopportal.converter.bean

import androidx.annotation.Keep

@Keep
data class HttpStatus(
        val message: String = "",

        var retcode: Int = 0,

        val code: Int = 0,
        
        val data: Any = Any()
)
