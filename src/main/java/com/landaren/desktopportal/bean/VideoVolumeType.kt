/*
 * Two-value tag; WallpaperBean's type field defaults to VideoTypeSilent.
 */
package com.landaren.desktopportal.bean

enum class VideoVolumeType {
    VideoTypeVoiced,
    VideoTypeSilent
}
