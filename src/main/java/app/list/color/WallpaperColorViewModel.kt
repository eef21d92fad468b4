/*
 * Holds the background-color choice for a style wallpaper as observable state. switchWallpaper2
 * derives the offered colors, a custom color and the first selection from the wallpaper and
 * WallpaperConfig, then publishes them. Afterwards selectColor2 and setCustomColor change the
 * selection and the custom HSV, and findColorByKey reads the lists that switchWallpaper2
 * published. switchWallpaperById looks the wallpaper up in config first. The annotated mutators
 * assign LiveData values directly, so they belong on the main thread.
 */
package app.list.color

import androidx.annotation.MainThread
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.image.glide.isStyle
import app.log.Logger
import com.landaren.desktopportal.bean.WallpaperBackgroundColorsBean
import com.landaren.desktopportal.bean.WallpaperBean
import com.landaren.desktopportal.config.WallpaperConfig

class WallpaperColorViewModel(configManager: WallpaperConfig) : ViewModel() {

    /**
     * Public and mutable, so the config that later switchWallpaper2 calls read can be replaced
     * after construction.
     */
    var config: WallpaperConfig = configManager

    private val wallpaperLiveData = MutableLiveData<WallpaperBean>()
    private val colorsLiveData = MutableLiveData<List<WallpaperBackgroundColorsBean>>()
    private val customColorLiveData = MutableLiveData<WallpaperBackgroundColorsBean>()
    private val selectedColorLiveData = MutableLiveData<WallpaperBackgroundColorsBean>()
    private val lastColorLiveData = MutableLiveData<WallpaperBackgroundColorsBean>()

    val wallpaper = wallpaperLiveData as LiveData<WallpaperBean>
    val colors = colorsLiveData as LiveData<List<WallpaperBackgroundColorsBean>>
    val customColor = customColorLiveData as LiveData<WallpaperBackgroundColorsBean>
    val selectedColor = selectedColorLiveData as LiveData<WallpaperBackgroundColorsBean>
    val lastColor = lastColorLiveData as LiveData<WallpaperBackgroundColorsBean>

    /**
     * CUSTOM_KEY is checked before the list, so a list entry keyed CUSTOM_KEY is never returned.
     * Returns null before the first switchWallpaper2 or when no key matches.
     */
    fun findColorByKey(colorKey: String): WallpaperBackgroundColorsBean? {
        if (colorKey == CUSTOM_KEY) {
            return customColorLiveData.value
        }
        return colorsLiveData.value?.firstOrNull {
            it.key == colorKey
        }
    }

    @MainThread
    fun setCustomColor(h: Float, s: Float, v: Float) {
        // Does nothing until switchWallpaper2 has published a custom color; otherwise it
        // republishes a copy with the new HSV and keeps the key and other fields.
        customColorLiveData.value?.let {
            customColorLiveData.value = it.copy(h = h, s = s, v = v)
        }
    }

    @MainThread
    fun switchWallpaper2(wallpaperBean: WallpaperBean) {
        // Returning here leaves every LiveData showing the previous wallpaper's values.
        if (!wallpaperBean.isStyle()) {
            // 不需要选择背景色
            return
        }
        // In custom mode the stored last color is later published as selected without being
        // checked against availableList.
        val isCustom = config.isLumiColorModeCustom()
        var lastBgColor = config.getLastColor(wallpaperBean)

        // Custom mode offers every non-custom entry, otherwise only those with has_mp4_video; a
        // null backgroundColor gives an empty list.
        val availableList = if (isCustom) {
            wallpaperBean.backgroundColor?.filter { !it.is_custom } ?: emptyList()
        } else {
            wallpaperBean.backgroundColor?.filter { !it.is_custom && it.has_mp4_video }
                ?: emptyList()
        }

        // A custom last color is reused so user-tuned HSV survives; else the wallpaper's last
        // custom entry, else a black custom placeholder keyed CUSTOM_KEY.
        val customColor = if (lastBgColor?.is_custom == true) {
            lastBgColor
        } else {
            wallpaperBean.backgroundColor?.lastOrNull { it.is_custom } ?: WallpaperBackgroundColorsBean(
                lang_name = emptyList(),
                key = CUSTOM_KEY,
                h = 0f,
                s = 0f,
                v = 0f,
                is_custom = true,
                false
            )
        }

        // Without custom mode the selection must be in the filtered list; if the list is empty
        // lastBgColor becomes null.
        if (!isCustom) {
            // Example: list [A, B(is_default)] with last key C picks B. With no default entry the
            // last one wins, so [A, B] also picks B. A null last color is replaced the same way.
            if (availableList.none { it.key == lastBgColor?.key }) {
                // 最后一次的颜色不在可选列表中，改用默认颜色
                lastBgColor = availableList.firstOrNull { it.is_default } ?: availableList.lastOrNull()
            }
        }

        Logger.log("switchWallpaper() called with: wallpaperBean = ${wallpaperBean.id}, custom = $isCustom,select color = $lastBgColor")
        // Wallpaper, list and custom color are set before the selection, so a selectedColor
        // observer reading the other LiveData already sees this wallpaper's values.
        wallpaperLiveData.value = wallpaperBean
        colorsLiveData.value = availableList
        customColorLiveData.value = customColor
        // When no color could be chosen, selectedColor and lastColor keep the previous wallpaper's
        // values.
        lastBgColor?.let {
            selectedColorLiveData.value = it
            lastColorLiveData.value = it
        }
    }

    @MainThread
    fun selectColor2(colorKey: String) {
        Logger.log("selectColor() called with: colorKey = $colorKey")
        // Unknown keys are ignored and the current selection stays.
        val targetColor = findColorByKey(colorKey)
        if (targetColor != null) {
            selectedColorLiveData.value = targetColor
        }
    }

    @MainThread
    fun switchWallpaperById(wallpaperId: String) {
        // An id that config cannot resolve is ignored without any change.
        config.getWallpaperFromList(wallpaperId)?.let {
            switchWallpaper2(it)
        }
    }

    companion object {
        const val CUSTOM_KEY = "custom"
    }
}
