/*
 * Describes one tracked event for an application, with its event fields and upload content, and
 * lets greenDAO store it as a JSON string through PointConverter. Both directions first try
 * Tracker.errorHandler's JSON methods; when that handler is absent or returns null, they fall back
 * to the shared JsonParserHolder parser.
 */
package com.landaren.sora.tracker.entities

import androidx.annotation.Keep

import app.tracker.Tracker

import com.landaren.sora.commlib.util.JsonParserHolder

import org.greenrobot.greendao.converter.PropertyConverter

import java.util.UUID

@Keep
data class TrackPointInfo(
    var applicationId: Long = 0,
    var applicationName: String? = null,
    var msgId: String? = UUID.randomUUID().toString(),
    var eventTime: String? = null,
    var eventId: Long? = null,
    var eventName: String? = null,
    var uploadContent: UploadContentInfo? = null
) {
    class PointConverter : PropertyConverter<TrackPointInfo?, String?> {

        override fun convertToDatabaseValue(entityProperty: TrackPointInfo?): String? {
            var json = entityProperty?.let {
                Tracker.errorHandler?.toJson(it)
            }
            // A null entity stays null; the fallback runs only for non-null input.
            if (json == null && entityProperty != null) {
                json = JsonParserHolder.INSTANCE.jsonParser.toJson(entityProperty)
            }
            return json
        }

        override fun convertToEntityProperty(databaseValue: String?): TrackPointInfo? {
            var point = databaseValue?.let {
                Tracker.errorHandler?.fromJson(it, TrackPointInfo::class.java)
            }
            if (point == null && databaseValue != null) {
                point = JsonParserHolder.INSTANCE.jsonParser.fromJson(databaseValue, TrackPointInfo::class.java)
            }
            return point
        }
    }
}
