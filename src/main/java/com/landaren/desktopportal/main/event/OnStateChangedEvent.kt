/*
 * Event carrying a single group key string, typed as a Marker and retained by @Keep.
 */
package com.landaren.desktopportal.main.event

import androidx.annotation.Keep
import app.util2.Marker

@Keep
class OnStateChangedEvent(val groupKey: String) : Marker
