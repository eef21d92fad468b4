/*
 * Playlist entry with an id, a cover and mutable flags for selection, running, default, volume and
 * edit state.
 */
package com.landaren.desktopportal.ui.playlist

import androidx.annotation.Keep

@Keep
data class PlaylistVO(
    val id: String,
    val cover: String,
    var isSelect: Boolean,
    var isRunning: Boolean,
    var isDefault: Boolean,
    var isVolume: Boolean,
    var isEdit: Boolean
)
