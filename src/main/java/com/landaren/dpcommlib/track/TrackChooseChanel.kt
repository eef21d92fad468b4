/*
 * Tracking body that sets only the channel besides app id and language.
 */
package com.landaren.dpcommlib.track

import androidx.annotation.Keep

@Keep
class TrackChooseChanel(appId: String, lang: String, chanel: String) :
    DpTrackBodyInfo(appId = appId, lang = lang, wpChannel = chanel)
