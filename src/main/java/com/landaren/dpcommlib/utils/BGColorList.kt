package com.landaren.dpcommlib.utils

import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.parcelize.Parcelize

/**
 * The list is mutable and reassignable, so parcelled copies can diverge after sending.
 */
@Keep
@Parcelize
data class BGColorList(
     var bgColorList: MutableList<BGColor>
) : Parcelable
