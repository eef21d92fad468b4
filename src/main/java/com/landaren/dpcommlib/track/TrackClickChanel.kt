package com.landaren.dpcommlib.track

import androidx.annotation.Keep

/**
 * Click that opens the channel bar; only app id and language are reported.
 */
@Keep
class TrackClickChanel(appId: String, lang: String) :
    DpTrackBodyInfo(appId = appId, lang = lang)
