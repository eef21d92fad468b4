/*
 * Carries one wallpaper playback setup (audio flag, run mode, file paths, background colour and
 * video ids) across process boundaries as a Parcelable, kept from code shrinking by @Keep.
 * writeToParcel and CREATOR.createFromParcel hand-code the same field order, so adding, removing
 * or reordering a field means changing both in step. Nullable non-string fields are sent as a
 * presence int followed by the value, while strings rely on Parcel's own null handling.
 */
package com.landaren.videowallpaper.beans

import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.Keep

import com.landaren.videowallpaper.PlayBackgroundColor
import com.landaren.videowallpaper.jsstate.RunMode

import kotlinx.android.parcel.Parcelize

@Parcelize
@Keep
data class PlayData(
    var isHasAudio: Boolean? = null,
    var runMode: RunMode?,
    var localAbsPathData: String? = null,
    val effectsPath: String? = null,
    var backgroundColor: PlayBackgroundColor? = null,
    var previewingVideo: String? = null,
    var videoId: String? = null,
) : Parcelable {
    companion object CREATOR : Parcelable.Creator<PlayData> {
        override fun createFromParcel(parcel: Parcel): PlayData {
            return PlayData(
                parcel.readInt().let {
                    // A presence flag of 1 means a second int follows; 0 means the field was null
                    // and nothing else was written for it.
                    if (it != 0) parcel.readInt() != 0 else null
                },
                parcel.readInt().let {
                    // The enum travels by name, and valueOf throws if the name matches no RunMode
                    // constant.
                    if (it != 0) RunMode.valueOf(parcel.readString()!!) else null
                },
                parcel.readString(),
                parcel.readString(),
                parcel.readInt().let {
                    if (it != 0) {
                        // The colour is read in place from the same parcel, so its own read order
                        // must match its writeToParcel.
                        PlayBackgroundColor.CREATOR.createFromParcel(parcel)
                    } else {
                        null
                    }
                },
                parcel.readString(),
                parcel.readString(),
            )
        }

        override fun newArray(size: Int): Array<PlayData?> {
            return arrayOfNulls(size)
        }

    }

    override fun describeContents(): Int {
        return 0
    }

    override fun toString(): String {
        return "PlayData(previewingVideo:$previewingVideo, isHasAudio=$isHasAudio, runMode=$runMode, " +
                "localAbsPathData=$localAbsPathData, effectsPath=$effectsPath, backgroundColor=$backgroundColor, " +
                "videoId:$videoId)"
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // For example, false writes 1 then 0, true writes 1 then 1, and null writes a single 0.
        isHasAudio?.let {
            parcel.writeInt(1)
            parcel.writeInt(if (it) 1 else 0)
        } ?: also {
            parcel.writeInt(0)
        }
        runMode?.let {
            parcel.writeInt(1)
            parcel.writeString(it.name)
        } ?: also {
            parcel.writeInt(0)
        }
        parcel.writeString(localAbsPathData)
        parcel.writeString(effectsPath)
        backgroundColor?.let {
            parcel.writeInt(1)
            it.writeToParcel(parcel, 0)
        } ?: also {
            parcel.writeInt(0)
        }
        parcel.writeString(previewingVideo)
        parcel.writeString(videoId)
    }
}
