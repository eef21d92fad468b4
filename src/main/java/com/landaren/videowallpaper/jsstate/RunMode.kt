/*
 * Maps each run mode, ROLE or GAME, to its fixed jsName string.
 */
package com.landaren.videowallpaper.jsstate

import androidx.annotation.Keep

@Keep
enum class RunMode(val jsName: String) {
    ROLE("n0va"),
    GAME("game"),
}
