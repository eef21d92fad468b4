/*
 * Holds a background color as hue, saturation and value plus an optional id, and parcels the four
 * fields in that order. It converts them to an Android color int or to float ARGB arrays. The Mana
 * methods scale h by 360 before converting, while getArgbColor's default and getA through getB
 * pass h unscaled.
 */
package com.landaren.videowallpaper

import android.graphics.Color
import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.android.parcel.Parcelize

/**
 * 这里面是 hsv
 */
@Keep
@Parcelize
data class PlayBackgroundColor(
    val h: Float,
    val s: Float,
    val v: Float,
    val id: String?
) : Parcelable {

    val hsvColor: FloatArray
        get() = floatArrayOf(h, s, v)

    /**
     * Alpha is always 1f because HSVToColor makes an opaque color; for example mana hsv [180, 1,
     * 1] gives [1, 0, 1, 1].
     */
    fun getArgbColor(hsvColors: FloatArray = floatArrayOf(h, s, v)): FloatArray {
        val color = Color.HSVToColor(hsvColors)
        val a = (Color.alpha(color) / 255f)
        val r = (Color.red(color) / 255f)
        val g = (Color.green(color) / 255f)
        val b = (Color.blue(color) / 255f)
        return floatArrayOf(a, r, g, b)
    }

    fun getColorInt(): Int {
        return Color.HSVToColor(getManaHsvColor())
    }

    /**
     * 返回 h 乘以 360 后的 hsv 值
     */
    fun getManaHsvColor(): FloatArray {
        return floatArrayOf(h * 360, s, v)
    }

    fun getManaArgbColor(): FloatArray {
        return getArgbColor(getManaHsvColor())
    }

    /**
     * Each of these converts the whole color again and returns one element.
     */
    fun getA() = getArgbColor()[0]

    fun getR() = getArgbColor()[1]

    fun getG() = getArgbColor()[2]

    fun getB() = getArgbColor()[3]

    companion object CREATOR : Parcelable.Creator<PlayBackgroundColor> {
        override fun createFromParcel(parcel: Parcel): PlayBackgroundColor {
            return PlayBackgroundColor(
                parcel.readFloat(),
                parcel.readFloat(),
                parcel.readFloat(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<PlayBackgroundColor?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents() = 0

    /**
     * Writes in the order createFromParcel reads.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeFloat(h)
        parcel.writeFloat(s)
        parcel.writeFloat(v)
        parcel.writeString(id)
    }
}
