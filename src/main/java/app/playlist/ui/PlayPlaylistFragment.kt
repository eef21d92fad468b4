/*
 * Drives the playlist's bottom bar of shuffle, period and play controls, using view models shared
 * with the parent fragment. Clicks are forwarded to those view models. Observers redraw the
 * shuffle icon and label, the period label and the buttons' enabled state.
 */
package app.playlist.ui

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import app.ui.playlist.PlaylistViewModel2
import app.ui.playlist.WallpaperViewModel
import app.util2.dp2px
import app.util2.getString
import app.util2.onClick2
import app.util2.setDrawableTop
import com.landaren.desktopportal.R
import com.landaren.videowallpaper.beans.CycleMode

class PlayPlaylistFragment : Fragment(R.layout.view_playlist_bottom_play) {
	private val playlistViewModel: PlaylistViewModel2 by viewModels(
		ownerProducer = { requireParentFragment() }
	)


	private val sharedViewModel: WallpaperViewModel by viewModels(
		ownerProducer = { requireParentFragment() }
	)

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
		val shuffleTv = view.findViewById<TextView>(R.id.shuffleTv)
		shuffleTv.onClick2 {
			playlistViewModel.cycleShuffleMode()
		}
		val periodTv = view.findViewById<TextView>(R.id.periodTv)
		periodTv.onClick2 {
			// Passes the literal 2 to the shared view model, which decides what the period button
			// opens.
			sharedViewModel.updateItem(2, true)
		}
		view.findViewById<View>(R.id.playView).onClick2 {
			// A null or empty playlist posts an error message and returns, so applyPlaylist runs
			// only with items present.
			if (playlistViewModel.playlistItems.value.isNullOrEmpty()) {
				sharedViewModel.postMessage(getString(R.string.error_message_not_empty))
				return@onClick2
			}
			playlistViewModel.applyPlaylist()
		}
		playlistViewModel.shuffleMode.observe(viewLifecycleOwner) {
			// Both `when` expressions cover every CycleMode constant. A new constant makes them
			// fail to compile until it is mapped to an icon and a label here.
			val icon = when (it) {
				CycleMode.SINGLE_CYCLE -> R.drawable.selector_playlist_playmode_loop
				CycleMode.LIST_CYCLE -> R.drawable.selector_playlist_playmode_sequence
				CycleMode.RANDOM -> R.drawable.selector_playlist_playmode_random
			}
			val text = when(it) {
				CycleMode.SINGLE_CYCLE -> R.string.playlist_bottom_shufflemode_single
				CycleMode.LIST_CYCLE -> R.string.playlist_bottom_shufflemode_list
				CycleMode.RANDOM -> R.string.playlist_bottom_shufflemode_random
			}
			shuffleTv.setDrawableTop(icon, 4.dp2px())
			shuffleTv.text = getString(text)
		}
		playlistViewModel.selectedPeriod.observe(viewLifecycleOwner) {
			// The clock icon is redrawn on each update along with the selected period's text.
			periodTv.setDrawableTop(R.drawable.selector_playlist_timeclock, 4.dp2px())
			periodTv.text = it.text
		}
		playlistViewModel.playlistItems.observe(viewLifecycleOwner) {
			// An empty playlist disables shuffle and period. Play stays clickable but is guarded
			// by the check in its click handler.
			shuffleTv.isEnabled = it.isNotEmpty()
			periodTv.isEnabled = it.isNotEmpty()
		}
	}
}
