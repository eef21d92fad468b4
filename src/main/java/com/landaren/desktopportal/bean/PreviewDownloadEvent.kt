/*
 * Carries a wallpaper's preview download progress and status flags as a Marker.
 */
package com.landaren.desktopportal.bean

import app.util2.Marker

class PreviewDownloadEvent(
        val wallpaperId: String,
        val localDownloadProgress: Int,
        val isError: Boolean,
        val isDownloading: Boolean,
        val isSuccess: Boolean) : Marker
