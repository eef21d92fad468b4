/*
 * Drives the bulk-select bar for a playlist and shares PlaylistViewModel2 with the parent
 * fragment. Tapping the select-all row toggles the checkbox and then passes every item id to the
 * view model. The confirm label commits the pending changes. An observer on removedWallpapers
 * keeps the checkbox, count label and label color in step.
 */
package com.landaren.desktopportal.ui.playlist.bottom

import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.annotation.Keep
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer

import com.google.android.material.checkbox.MaterialCheckBox
import com.landaren.desktopportal.R

import app.ui.playlist.PlaylistViewModel2
import app.util2.getApplication
import app.util2.getColor
import app.util2.onClick2

@Keep
class PlaylistSelectFragment : Fragment(R.layout.view_playlist_bottom_select) {

    /**
     * Scoped to the parent fragment so both use one instance; requireParentFragment throws if this
     * fragment has no parent.
     */
    private val playlistViewModel by viewModels<PlaylistViewModel2>(ownerProducer = {
        requireParentFragment()
    })

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        requireView().findViewById<View>(R.id.selectAllBtn).onClick2 {
            // The click runs first so that isChecked below reads the toggled state.
            requireView().findViewById<MaterialCheckBox>(R.id.selectAllCb).performClick()
            // A null item list yields no ids.
            val list = playlistViewModel.playlistItems.value?.map { item -> item.id } ?: emptyList()
            val isChecked = requireView().findViewById<MaterialCheckBox>(R.id.selectAllCb).isChecked
            if(isChecked) {
                playlistViewModel.removeWallpapers(list.toSet())
            } else {
                playlistViewModel.addWallpapers(list)
            }
        }
        requireView().findViewById<TextView>(R.id.selectAllConfirmTv).onClick2 {
            playlistViewModel.commitWallpaperChanges(true)
        }
        playlistViewModel.removedWallpapers.observe(viewLifecycleOwner, object : Observer<List<String>> {
            override fun onChanged(t: List<String>) {
                // An empty list always unchecks the box. Otherwise the box is checked only when
                // the list size equals the item count, so 3 of 3 gives true and 2 of 3 gives
                // false.
                val isAllCheck = if(t.isNotEmpty()) {
                    t.size == playlistViewModel.playlistItems.value?.size
                } else {
                    false
                }
                requireView().findViewById<MaterialCheckBox>(R.id.selectAllCb).isChecked = isAllCheck
                requireView().findViewById<TextView>(R.id.selectAllConfirmTv).text = getString(R.string.playlist_list_select_remove,"" + t.size)
                // The color depends only on whether the list has any entries.
                requireView().findViewById<TextView>(R.id.selectAllConfirmTv).setTextColor(
                    getColor(getApplication(), if(t.isNotEmpty()) R.color.color_fff76a4a else R.color.color_3D424F6B))
            }
        })
    }
}
