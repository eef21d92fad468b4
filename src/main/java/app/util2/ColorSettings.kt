/*
 * Persists display color settings in the common preferences table. These are a JSON default color
 * list, the last chosen background color with the time it was saved, and a sticky low-frame-rate
 * flag. The default list is also kept in memory after its first read, and saveBackgroundColor
 * checks each color against that list before storing it. A stored color expires one week after its
 * timestamp.
 */
package app.util2

import app.log.Logger
import app.util2.SpHelper.SpTable
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.landaren.dpcommlib.utils.BGColor
import com.landaren.dpcommlib.utils.BGColorList

object ColorSettings {

    private const val FPS_LOW_KEY = "sp_key_fps_low"

    private const val COLOR_DATE_KEY = "sp_key_color_date"

    private const val COLOR_VALUE_KEY = "sp_key_color_value"

    private const val DEFAULT_COLOR_KEY = "sp_key_default_color"

    private const val LOW_FPS_THRESHOLD = 30

    // 30 seconds
    const val THIRTY_SECONDS_MILLIS = 30000L

    // 7 days
    private const val ONE_WEEK_MILLIS = 7 * 24 * 60 * 60 * 1000L

    private const val EMPTY_VALUE = ""


    private const val DEFAULT_DATE = 0L

    /**
     * Loaded only while null, and saveDefaultColorList does not refresh it, so a newly saved list
     * is seen only after setCachedColorList(null) and another read.
     */
    private var cachedColorList: BGColorList? = null

    @JvmName("isFpsLow")
    internal fun isFpsLow() = SpHelper.getPreferences(SpTable.SP_TABLE_COMMON).getBoolean(
        FPS_LOW_KEY, false
    )

    private class ColorListTypeToken : TypeToken<BGColorList>()

    private fun getLocalDefaultColor(): BGColorList {
        return Gson().fromJson(
            SpHelper.getPreferences(SpTable.SP_TABLE_COMMON).getString(
                DEFAULT_COLOR_KEY,
                EMPTY_VALUE
            ), ColorListTypeToken().type
        )
    }


    internal fun getColorExpiryMillis() = ONE_WEEK_MILLIS

    fun getCachedColorList(): BGColorList? {
        if (null == cachedColorList) {
            // Any Throwable from parsing is logged and the cache stays null, so the next call
            // reads preferences again.
            try {
                cachedColorList = getLocalDefaultColor()
            } catch (throwable: Throwable) {
                Logger.log("getLocalDefaultColor() called, throwable = ${throwable.stackTraceToString()}")
            }
        }
        return cachedColorList
    }

    fun setCachedColorList(colorList: BGColorList?) {
        this.cachedColorList = colorList
    }

    fun saveDefaultColorList(bgColorLists: List<BGColor>) {
        // toSet drops equal duplicates and keeps first-seen order, e.g. [A, B, A] is stored as [A,
        // B].
        val bgColorList = BGColorList(bgColorLists.toSet().toMutableList())
        val defaultColorListGson = Gson().toJson(bgColorList)
        Logger.log("bgColorList:$defaultColorListGson")
        SpEditor.putString(SpHelper.getPreferences(SpTable.SP_TABLE_COMMON),
            DEFAULT_COLOR_KEY, defaultColorListGson)
    }

    @JvmName("isColorExpired")
    internal fun isColorExpired(): Boolean {
        val storedColorTimestamp =
            SpHelper.getPreferences(SpTable.SP_TABLE_COMMON).getLong(
                COLOR_DATE_KEY,
                DEFAULT_DATE
            )
        // A timestamp of 0 (never saved, or cleared) never expires. Otherwise the age must exceed
        // 604,800,000 ms: a color saved 8 days ago is expired, and one saved exactly 7 days ago is
        // not.
        return storedColorTimestamp > 0 && (System.currentTimeMillis() - storedColorTimestamp) > getColorExpiryMillis()
    }

    fun clearColorCache() {
        SpEditor.putString(SpHelper.getPreferences(SpTable.SP_TABLE_COMMON),
            COLOR_VALUE_KEY, EMPTY_VALUE)
        SpEditor.putLong(SpHelper.getPreferences(SpTable.SP_TABLE_COMMON),
            COLOR_DATE_KEY, DEFAULT_DATE)
    }

    fun recordFps(fps: Float) {
        // The flag is only ever set to true, e.g. a single reading of 24.5 sets it, and nothing in
        // this object clears it.
        if (fps < LOW_FPS_THRESHOLD) {
            SpEditor.putBoolean(SpHelper.getPreferences(SpTable.SP_TABLE_COMMON),
                FPS_LOW_KEY, true)
        }
    }

    fun saveBackgroundColor(bgColor: BGColor) {
        Logger.log("setBackgroundColor:${getCachedColorList()?.bgColorList?.contains(bgColor) == true}")
        // With no cached list the comparison is null == false, which is false, so the color is
        // stored unchecked. Only a loaded list that lacks the color clears the stored value and
        // timestamp.
        if (getCachedColorList()?.bgColorList?.contains(bgColor) == false) {
            clearColorCache()
            return
        }

        // Writes happen only when the color's string differs from the stored one, so saving the
        // same color again does not restart the one-week expiry.
        if (SpHelper.getPreferences(SpTable.SP_TABLE_COMMON).getString(
                COLOR_VALUE_KEY,
                EMPTY_VALUE
            ).toString() != bgColor.toString()
        ) {
            SpEditor.putString(SpHelper.getPreferences(SpTable.SP_TABLE_COMMON),
                COLOR_VALUE_KEY, bgColor.toString())
            SpEditor.putLong(SpHelper.getPreferences(SpTable.SP_TABLE_COMMON),
                COLOR_DATE_KEY, System.currentTimeMillis())
        }
    }
}
