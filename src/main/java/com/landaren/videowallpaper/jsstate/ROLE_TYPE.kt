/*
 * Pairs each of the two role types with its fixed jsName string.
 */
package com.landaren.videowallpaper.jsstate

import androidx.annotation.Keep

@Keep
enum class ROLE_TYPE(val jsName: String) {
    ROLE_USM("n0va_usm"),
    ROLE_MP4("n0va_mp4"),
}
