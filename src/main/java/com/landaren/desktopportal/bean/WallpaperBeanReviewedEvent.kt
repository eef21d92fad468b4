/*
 * Event marker carrying the id of a wallpaper, which may be null.
 */
package com.landaren.desktopportal.bean

import app.util2.Marker

class WallpaperBeanReviewedEvent(
    val wallpaperId: String?
) : Marker
