/*
 * Base fragment for wallpaper pages, holding a nullable action listener and a shared data-key
 * constant.
 */
package app.wallpaper.detail

import androidx.fragment.app.Fragment

abstract class BaseWallpaperFragment : Fragment() {

    var listener: WallpaperActionListener? = null

    override fun onDestroyView() {
        super.onDestroyView()
    }


    companion object {
        const val DATA_KEY = "data_wallpaper_group_bean_key"
    }
}
