/*
 * Carries flags and a format string for a wallpaper action as a Parcelable, with the same
 * hand-coded order on both sides. writeToParcel sends four nullable Booleans as a presence int
 * plus a value, and the format as a plain string. createFromParcel reads them back in that exact
 * order into the first five constructor parameters.
 */
package com.landaren.videowallpaper.beans

import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.Keep

import kotlinx.android.parcel.Parcelize

@Parcelize
@Keep
data class WallpaperActionData(
    val isHasAudio: Boolean? = null,
    val isUpdate: Boolean? = null,
    val extensionPrefer: Boolean? = null,
    val format: String? = null,
    val isSelectWallpaperChanged: Boolean? = null,
    // Set by the details page; the service does not read it, so it is not parcelled.
    val showActionBar: Boolean? = null,
) : Parcelable {
    companion object CREATOR : Parcelable.Creator<WallpaperActionData> {
        override fun createFromParcel(parcel: Parcel): WallpaperActionData {
            // Arguments are positional, so showActionBar takes its default null after any round
            // trip.
            return WallpaperActionData(
                parcel.readInt().let {
                    // A lone 0 means null; otherwise the next int is the value, and any non-zero
                    // value reads as true.
                    if (it != 0) {
                        parcel.readInt() != 0
                    } else null
                },
                parcel.readInt().let { if (it != 0) parcel.readInt() != 0 else null },
                parcel.readInt().let { if (it != 0) parcel.readInt() != 0 else null },
                parcel.readString(),
                parcel.readInt()
                    .let { if (it != 0) parcel.readInt() != 0 else null }
            )
        }

        override fun newArray(size: Int): Array<WallpaperActionData?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0;
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        isHasAudio?.let {
            parcel.writeInt(1)
            parcel.writeInt(if (it) 1 else 0)
        } ?: also {
            parcel.writeInt(0)
        }
        isUpdate?.let {
            parcel.writeInt(1)
            parcel.writeInt(if (it) 1 else 0)
        } ?: also {
            parcel.writeInt(0)
        }
        extensionPrefer?.let {
            parcel.writeInt(1)
            parcel.writeInt(if (it) 1 else 0)
        } ?: also {
            parcel.writeInt(0)
        }
        // Written between extensionPrefer and isSelectWallpaperChanged, so the reader must take
        // the string at that same position.
        parcel.writeString(format)
        isSelectWallpaperChanged?.let {
            parcel.writeInt(1)
            parcel.writeInt(if (it) 1 else 0)
        } ?: also {
            parcel.writeInt(0)
        }
    }
}
