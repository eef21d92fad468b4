/*
 * Shows the current wallpaper's cover and name, plus the playlist's shuffle mode and period, as a
 * page inside a parent fragment. Its state comes from two view models shared with that parent.
 * PlaylistViewModel2 supplies the selected wallpaper, shuffle mode, period and item list, and
 * WallpaperViewModel is told which pager page to show. Each observer is bound to the view
 * lifecycle, so it stops when the view is destroyed and is registered again when the view is
 * recreated. The shuffle and period controls are disabled while the playlist is empty.
 */
package app.playlist.ui

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import app.image.glide.getCurrentName
import app.image.glide.setImageUrl
import app.ui.playlist.PlaylistViewModel2
import app.ui.playlist.WallpaperViewModel
import app.util2.getApplication
import app.util2.getString
import app.util2.dp2px
import app.util2.onClick
import app.util2.setDrawableTop
import com.landaren.desktopportal.R
import com.landaren.desktopportal.config.ConfigManager
import com.landaren.videowallpaper.beans.CycleMode

class CurrentPlaylistFragment () : Fragment(R.layout.view_playlist_bottom_current) {
    // Both view models are shared with the parent fragment
    private val playlistViewModel by viewModels<PlaylistViewModel2>(::requireParentFragment)
    private val currentViewModel by viewModels<WallpaperViewModel>(::requireParentFragment)
    /**
     * Built when the fragment is constructed, before any view exists, and used only to load
     * wallpaper details by id.
     */
    private val wallpaperConfig = ConfigManager.getWallpaperConfig(getApplication())

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }

    override fun onPause() {
        super.onPause()

    }
    override fun onResume() {
        super.onResume()

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.findViewById<TextView>(R.id.shuffleTv).onClick {
            playlistViewModel.cycleShuffleMode()
        }
        view.findViewById<TextView>(R.id.periodTv).onClick {
            // Asks the shared model to switch to the period page, which is PAGE_PERIOD (2) in
            // PeriodPagerAdapter.
            currentViewModel.updateItem(PeriodPagerAdapter.PAGE_PERIOD, true)
        }

        playlistViewModel.selectedWallpaper.observe(viewLifecycleOwner) {
            val bean = wallpaperConfig.readWallpaperFromDir(it.id)
            // When no wallpaper is found for the id, the cover and name keep whatever they showed
            // before.
            if(null != bean) {
                view.findViewById<ImageView>(R.id.coverIv).setImageUrl(bean.cover)
                view.findViewById<TextView>(R.id.nameTv).text = bean.langName.getCurrentName(getApplication())
            }
        }

        playlistViewModel.shuffleMode.observe(viewLifecycleOwner) {
            val shuffleTv = view.findViewById<TextView>(R.id.shuffleTv)
            // Neither mapping has an else branch, so a new CycleMode value needs a case here and
            // in the text mapping below.
            val drawableId = when (it) {
                CycleMode.RANDOM -> R.drawable.selector_playlist_playmode_random
                CycleMode.SINGLE_CYCLE -> R.drawable.selector_playlist_playmode_loop
                CycleMode.LIST_CYCLE -> R.drawable.selector_playlist_playmode_sequence
            }
            val textId = when (it) {
                CycleMode.RANDOM -> R.string.playlist_bottom_shufflemode_random
                CycleMode.SINGLE_CYCLE -> R.string.playlist_bottom_shufflemode_single
                CycleMode.LIST_CYCLE -> R.string.playlist_bottom_shufflemode_list
            }
            shuffleTv.setDrawableTop(drawableId, 4.dp2px())
            shuffleTv.text = getString(textId)
        }

        playlistViewModel.selectedPeriod.observe(viewLifecycleOwner) {
            val periodTv = view.findViewById<TextView>(R.id.periodTv)
            periodTv.setDrawableTop(R.drawable.selector_playlist_timeclock, 4.dp2px())
            periodTv.text = it.text
        }

        playlistViewModel.playlistItems.observe(viewLifecycleOwner) {
            // An empty list disables both controls, and any item enables them again.
            view.findViewById<TextView>(R.id.shuffleTv).isEnabled = !it.isEmpty()
            view.findViewById<TextView>(R.id.periodTv).isEnabled = !it.isEmpty()
        }

    }

}
