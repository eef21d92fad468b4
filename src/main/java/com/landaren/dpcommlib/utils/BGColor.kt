/*
 * Holds a colour as three floats h, s and v that can be carried inside an Android Parcel.
 */
package com.landaren.dpcommlib.utils

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep

@Keep
data class BGColor(
    val h: Float,
    val s: Float,
    val v: Float
):Parcelable {
    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeFloat(h)
        parcel.writeFloat(s)
        parcel.writeFloat(v)
    }

    companion object CREATOR : Parcelable.Creator<BGColor> {
        /**
         * Reads h, s, v in the order writeToParcel wrote them, so reordering one side alone swaps
         * the values.
         */
        override fun createFromParcel(parcel: Parcel) = BGColor(parcel.readFloat(), parcel.readFloat(), parcel.readFloat())

        override fun newArray(size: Int) = arrayOfNulls<BGColor>(size)
    }
}
