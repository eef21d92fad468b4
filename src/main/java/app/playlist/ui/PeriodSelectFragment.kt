/*
 * Shows the available periods as swipeable pages and reports the chosen one back to view models
 * shared with the parent fragment, so sibling fragments observe the same state. onViewCreated
 * connects the adapter and a DialHelper to the pager, then sets up the arrow buttons, page
 * callback and confirm button. Observing `periods` refills the adapter in place. Observing
 * `selectedPeriod` scrolls the pager to the matching entry, so the view stays in step with any
 * selection made in the parent view model.
 */
package app.playlist.ui

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.viewpager2.widget.ViewPager2
import app.log.Logger
import app.pager.transform.ZoomTransformer
import app.ui.playlist.PlaylistViewModel2
import app.ui.playlist.WallpaperViewModel
import app.util2.dp2px
import app.util2.onClick2
import com.landaren.desktopportal.R
import pager.dial.DialHelper

class PeriodSelectFragment : Fragment(R.layout.view_playlist_bottom_period) {
	private val playlistViewModel: PlaylistViewModel2 by viewModels(
		ownerProducer = { requireParentFragment() }
	)

	private val sharedViewModel: WallpaperViewModel by viewModels(
		ownerProducer = { requireParentFragment() }
	)

	/**
	 * Assigned in onViewCreated. Reading it before then throws
	 * UninitializedPropertyAccessException.
	 */
	lateinit var dialHelper: DialHelper


	/**
	 * Created once with the fragment and starts empty. It outlives view recreation, and the
	 * periods observer clears and refills it each time.
	 */
	var periodAdapter: PlaylistAdapter = PlaylistAdapter(ArrayList())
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
		with(requireView().findViewById<ViewPager2>(R.id.periodVp)) {
			adapter  = periodAdapter
		}
		dialHelper = DialHelper( requireView().findViewById<ViewPager2>(R.id.periodVp))
		// Tapping a page scrolls the pager to that page.
		periodAdapter.onItemClickListener = { period, position ->
			requireView().findViewById<ViewPager2>(R.id.periodVp).setCurrentItem(position, true)
		}
		// Margin and padding are given in dp and converted to pixels.
		with(dialHelper) {
			pageMargin = 3.dp2px()
			setPadding(70.dp2px(), 70.dp2px())
			setHapticOptions(true)
			addPageTransformer(ZoomTransformer())
		}
		requireView().findViewById<ViewPager2>(R.id.periodVp).apply {
			registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
				override fun onPageSelected(position: Int) {
					// The arrows show as selected only when a move in that direction is possible.
					// With 5 items, position 0 deselects left and position 4 deselects right.
					view.findViewById<ImageView>(R.id.leftIv).isSelected = position != 0
					view.findViewById<ImageView>(R.id.rightIv).isSelected = position != periodAdapter.itemCount - 1
				}

			})
		}
		view.findViewById<ImageView>(R.id.leftIv).onClick2 {
			// At position 0 this is -1, and the bound check drops the click.
			val nextPos = (requireView().findViewById<ViewPager2>(R.id.periodVp).currentItem) - 1
			if (nextPos >= 0) {
				requireView().findViewById<ViewPager2>(R.id.periodVp).setCurrentItem(nextPos, true)
			}
		}
		view.findViewById<ImageView>(R.id.rightIv).onClick2 {
			val nextPos = (requireView().findViewById<ViewPager2>(R.id.periodVp).currentItem) + 1
			if (nextPos < periodAdapter.itemCount) {
				requireView().findViewById<ViewPager2>(R.id.periodVp).setCurrentItem(nextPos, true)
			}
		}
		view.findViewById<TextView>(R.id.confirmTv).onClick2 {
			// syncItem runs before the selection is read from the pager.
			sharedViewModel.syncItem(true)
			// With no periods loaded there is no item at currentItem, so nothing is selected
			// until the periods list has arrived.
			val index = requireView().findViewById<ViewPager2>(R.id.periodVp).currentItem
			periodAdapter.items.getOrNull(index)?.let { playlistViewModel.selectPeriod(it) }
		}
		playlistViewModel.periods.observe(viewLifecycleOwner) {
			// The list is refilled in place, so the adapter keeps the same list instance.
			// notifyDataSetChanged then rebinds every page.
			periodAdapter.items.clear()
			periodAdapter.items.addAll(it)
			periodAdapter.notifyDataSetChanged()
			Logger.d("observePeriodList() called with $it")
		}
		playlistViewModel.selectedPeriod.observe(viewLifecycleOwner) {
			// Matched by period rather than identity, since the selected period may be a
			// different instance from the list entries. If none matches, index is -1.
			val index = periodAdapter.items.indexOfFirst { item -> item.period == it.period }
			// The scroll is posted so it runs after the current pending work on the pager. The
			// `?.` calls make it a no-op if the fragment's view is gone by then.
			this@PeriodSelectFragment.view?.findViewById<ViewPager2>(R.id.periodVp)?.post {
				this@PeriodSelectFragment.view?.findViewById<ViewPager2>(R.id.periodVp)?.setCurrentItem(index, true)
			}
			Logger.d("getTimePeriod() called with: period = $it")
		}
	}
}
