package app.gl.render

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
enum class ScaleType:Parcelable {
	FIT_CENTER, FIT_START, FIT_END, FIT_XY, CENTER_CROP;
	/**
	 * Constants carry no file descriptors, so 0.
	 */
	override fun describeContents(): Int {
		return 0
	}
}
