/*
 * Event object carrying the new in-app sound on/off state, posted by SettingConfig when
 * isAppOpenVolume is set.
 */
package com.landaren.desktopportal.config

import app.util2.Marker

class AppUpdateVolumeEvent(val isOpenAudio: Boolean) : Marker
