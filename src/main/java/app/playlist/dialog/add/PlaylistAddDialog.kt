/*
 * Shows a bottom sheet where the user picks wallpapers for the playlist being edited, laid out in
 * a three-column grid. Both view models are shared with the parent fragment, so the selection
 * lives there. The dialog only forwards taps to them and redraws from their LiveData. Tapping an
 * item toggles it, and the select-all row adds or removes every listed id. Confirm commits the
 * changes, hides the panel and saves, and every dismissal clears the selection.
 */
package app.playlist.dialog.add

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatDialog
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.grid.spacing.GridSpacingDecoration
import app.log.Logger
import app.ui.playlist.PlaylistAdapter
import app.ui.playlist.PlaylistViewModel2
import app.ui.playlist.WallpaperViewModel
import app.util2.dp2px
import app.util2.getApplication
import app.util2.getColor
import app.util2.setVisibleOrGone
import app.util2.StatusBarUtil
import app.util2.onClick
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.landaren.desktopportal.R
import jp.wasabeef.recyclerview.animators.OvershootInRightAnimator

class PlaylistAddDialog : BottomSheetDialogFragment() {

    /**
     * Scoped to the parent fragment through requireParentFragment, so this dialog must be shown as
     * a child fragment or the first access throws IllegalStateException.
     */
    private val playlistViewModel: PlaylistViewModel2 by viewModels(
        { requireParentFragment() },
    )

    private val dialogViewModel: WallpaperViewModel by viewModels(
        { requireParentFragment() },
    )

    private var adapter = PlaylistAdapter()

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The cast relies on the bottom-sheet base dialog being an AppCompatDialog, which
        // supportRequestWindowFeature needs.
        val dialog = super.onCreateDialog(savedInstanceState) as AppCompatDialog
        dialog.supportRequestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.window?.decorView?.setBackgroundResource(R.color.color_7a000000)
        dialog.window?.setBackgroundDrawableResource(R.color.color_7a000000)
        dialog.window?.let { window ->
            StatusBarUtil.setTranslucentWindowColor(window)
            @Suppress("DEPRECATION")
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
        }
        return dialog
    }

    /**
     * Dismissing commits a fragment transaction, which fails once state is saved. So it only goes
     * ahead while resumed and unsaved, and otherwise just logs and leaves the sheet open.
     */
    override fun dismiss() {
        if (isResumed) {
            if (!isStateSaved) {
                super.dismiss()
            } else Logger.d("dismiss: with isStateSaved = true")
        } else {
            Logger.d("dismiss: with isResumed = false")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.dialog_playlist_bottom_add, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Runs for swipe, back and programmatic dismissal alike, so the shared view model never
        // keeps a selection from a closed sheet.
        playlistViewModel.clearSelection()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val cancelBtn = view.findViewById<ImageView>(R.id.cancelIv)
        cancelBtn.onClick {
            playlistViewModel.clearSelection()
            dialogViewModel.hidePanel()
        }
        // recycler view
        val unselectRv = view.findViewById<RecyclerView>(R.id.unselectListRv)
        unselectRv.adapter = adapter
        unselectRv.layoutManager =
            GridLayoutManager(context, 3)
        // animator
        val itemAnimator = OvershootInRightAnimator(0.7f)
        itemAnimator.addDuration = 200
        itemAnimator.removeDuration = 200
        unselectRv.itemAnimator = itemAnimator

        // The column count passed here must match the GridLayoutManager span of 3, or the spacing
        // is computed for the wrong columns.
        unselectRv.addItemDecoration(
            GridSpacingDecoration(
                9.dp2px(),
                3,
            )
        )
        unselectRv.setItemViewCacheSize(20)
        // The item's own isSelect flag picks the direction: a selected item is removed and an
        // unselected one is added. The grid then redraws through the observers, not here.
        adapter.itemClickListener = { vo, _ ->
            if (vo.isSelect) {
                playlistViewModel.removeWallpapers(setOf(vo.id))
            } else {
                playlistViewModel.addWallpapers(listOf(vo.id))
            }
        }
        // select
        view.findViewById<View>(R.id.selectAllBtn).onClick {
            val checkBox = view.findViewById<AppCompatCheckBox>(R.id.selectAllCb)
            // performClick toggles the box first, so isChecked below is the new state. For
            // example, an unchecked box with 5 listed items becomes checked and adds all 5 ids. A
            // null list gives no ids.
            checkBox.performClick()
            val ids = playlistViewModel.editPlaylistItems.value?.map { it.id } ?: emptyList()
            if (checkBox.isChecked) {
                playlistViewModel.addWallpapers(ids)
            } else {
                playlistViewModel.removeWallpapers(ids.toSet())
            }
        }
        view.findViewById<TextView>(R.id.selectAllConfirmTv).onClick {
            // Changes are committed before the panel is hidden and the result saved.
            playlistViewModel.commitWallpaperChanges(false)
            dialogViewModel.hidePanel()
            playlistViewModel.savePlaylistResult()
        }

        observeData()
    }

    private fun observeData() {
        // Each new list also swaps between the empty view and the grid, so exactly one of them
        // shows.
        playlistViewModel.editPlaylistItems.observe(viewLifecycleOwner) { vos ->
            adapter.submitList(vos)
            view?.findViewById<View>(R.id.emptyView)?.apply {
                this.setVisibleOrGone(vos.isEmpty())
            }
            view?.findViewById<RecyclerView>(R.id.unselectListRv)?.apply {
                this.setVisibleOrGone(vos.isNotEmpty())
            }
        }
        // Keeps the box in step with the real selection, even after performClick toggled it. With
        // 3 of 3 added it is checked, while 0 of 0 or 2 of 3 leave it unchecked.
        playlistViewModel.addedWallpapers.observe(viewLifecycleOwner) { data ->
            requireView().findViewById<AppCompatCheckBox>(R.id.selectAllCb).isChecked =
                data.isNotEmpty() && (data.size == playlistViewModel.editPlaylistItems.value?.size)
            requireView().findViewById<TextView>(R.id.selectAllConfirmTv).apply {
                // The confirm label shows the added count, and its color switches depending on
                // whether anything is added.
                this.text = getString(R.string.playlist_btn_unselect_dialog, "${data.size}")
                this.setTextColor(
                    getColor(
                        getApplication(), if (data.isNotEmpty()) {
                            R.color.color_4EB1B3
                        } else {
                            R.color.color_3D424F6B
                        }
                    )
                )
            }
        }
    }
}
