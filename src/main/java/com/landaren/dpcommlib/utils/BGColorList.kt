/*
 * Wraps a mutable list of BGColor so the whole list can travel in a Parcel as one object.
 */
package com.landaren.dpcommlib.utils

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep

@Keep
data class BGColorList(
     var bgColorList: MutableList<BGColor>
) : Parcelable {
    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) = parcel.writeTypedList(bgColorList)

    companion object CREATOR : Parcelable.Creator<BGColorList> {
        // Rebuilds each element with BGColor.CREATOR, matching writeTypedList; the !! turns a null
        // list read from the parcel into an exception.
        override fun createFromParcel(parcel: Parcel) = BGColorList(parcel.createTypedArrayList(BGColor.CREATOR)!!)

        override fun newArray(size: Int) = arrayOfNulls<BGColorList>(size)
    }
}
