/*
 * Models loading phases as a label, a fractional share of progress and a starting percentage. The
 * downloading phase starts where the checking phase's share ends.
 */
package app.desktop.dialog

import com.landaren.desktopportal.R
import app.util2.baseContext

sealed class LoadingType(var typeName: String, var typePercentage: Float, var typeStart: Int) {

	/**
	 * The label is an empty string when baseContext is null.
	 */
	class CheckingType(typeName: String = baseContext?.getString(R.string.splash_tips_res_checking)?:"",
		typePercentage: Float = 0.3f,
		typeStart: Int = 0,
	) : LoadingType(typeName, typePercentage, typeStart)


	class DownloadingType(typeName: String = baseContext?.getString(R.string.splash_tips_res_downloading)?:"",
		typePercentage: Float = 0.6f,
		typeStart: Int = (CheckingType().typePercentage*100).toInt()
	) : LoadingType(typeName, typePercentage, typeStart)

}
