/*
 * Lists the scaling modes and parcels each constant by its name, which valueOf reads back.
 */
package app.gl.render

import android.os.Parcel
import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
enum class ScaleType:Parcelable {
	FIT_CENTER, FIT_START, FIT_END, FIT_XY, CENTER_CROP;
	override fun describeContents(): Int {
		return 0
	}

	override fun writeToParcel(parcel: Parcel, flags: Int) = parcel.writeString(name)

	companion object CREATOR : Parcelable.Creator<ScaleType> {
		// Throws if the parcel holds null or a name that matches no constant.
		override fun createFromParcel(parcel: Parcel) = valueOf(parcel.readString()!!)

		override fun newArray(size: Int) = arrayOfNulls<ScaleType>(size)
	}
}
