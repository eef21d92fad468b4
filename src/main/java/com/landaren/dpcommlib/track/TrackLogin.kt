/*
 * Tracking body for a login event that records only the login source.
 */
package com.landaren.dpcommlib.track

import androidx.annotation.Keep

@Keep
class TrackLogin(appId: String, lang: String, login_source: Int)
    : DpTrackBodyInfo(
    appId = appId,
    lang = lang,
    login_source = login_source
)
