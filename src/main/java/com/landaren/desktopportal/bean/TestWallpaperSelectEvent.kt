/*
 * Event object that carries only a vid string and implements Marker.
 */
package com.landaren.desktopportal.bean

import app.util2.Marker

class TestWallpaperSelectEvent(val vid: String) : Marker
