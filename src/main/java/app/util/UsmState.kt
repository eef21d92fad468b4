package app.util

import com.landaren.videowallpaper.beans.PlayData

/**
 * Whether the play data's video is a USM (Mana) file, told by its extension; player logs print it.
 */
fun usmState(data: PlayData): Boolean = data.localAbsPathData?.endsWith(".usm", ignoreCase = true) == true
