/*
 * Tracking body that records the clicked setting item and an optional decoding mode.
 */
package com.landaren.dpcommlib.track

import androidx.annotation.Keep

@Keep
class TrackClickSetting(appId: String, lang: String, item: String, decoding_mode: Int?) :
    DpTrackBodyInfo(appId = appId, lang = lang, decoding_mode = decoding_mode, setting_item = item)
