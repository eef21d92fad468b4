package com.landaren.dpcommlib.utils

import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.parcelize.Parcelize

@Keep
@Parcelize
data class BGColor(
    val h: Float,
    val s: Float,
    val v: Float
):Parcelable
