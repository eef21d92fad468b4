/*
 * Keeps the locally downloaded wallpapers of one format in memory as three LiveData lists (all,
 * selected and unselected) and writes playlist and current-wallpaper choices through the
 * WallpaperConfig. loadWallpapersByType must run first: it fills the three lists in the
 * background, and every other method looks up wallpaper IDs in the all list, so IDs it does not
 * hold are dropped. The add, remove and reorder methods change only the in-memory lists. Only
 * updatePlaylist2 and selectWallpaper save anything.
 */
package app.ui.playlist

import androidx.lifecycle.LiveData
import app.util2.applySchedulers
import androidx.lifecycle.MutableLiveData
import app.image.glide.isVideoDownloadSuccess
import app.log.Logger
import app.player.bridge.PlaylistFiles
import app.util2.getApplication
import com.landaren.desktopportal.bean.WallpaperBean
import com.landaren.desktopportal.config.WallpaperConfig
import com.landaren.desktopportal.config.WallpaperDataCache
import com.landaren.sora.commlib.util.LifeCycleExtKt.bindToLifecycle
import io.reactivex.Observable

class PlaylistViewModel(val config: WallpaperConfig) {
    private val allWallpapers = MutableLiveData<List<WallpaperBean>>()
    private val selectedWallpapers = MutableLiveData<List<WallpaperBean>>()
    private val unselectedWallpapers = MutableLiveData<List<WallpaperBean>>()

    /**
     * Skips groups flagged as default and the group keyed "defaultGroup". Each remaining group
     * gets its own cache, built from its key.
     */
    private fun loadGroupCaches(): List<WallpaperDataCache> {
        val allGroups = config.localAllGroupData
        return allGroups.filter { !it.isDefault && it.key != "defaultGroup" }.map {
            WallpaperDataCache(getApplication(), it.key)
        }
    }

    fun updatePlaylist2(format: String, playlist: List<String>) {
        Logger.log("updatePlaylist() called with: format = $format, playlist = $playlist")
        val all = allWallpapers.value.orEmpty()
        val wallpaperMap = all.associateBy { it.id }
        val newPlaylist = playlist.mapNotNull { wallpaperMap[it] }

        val currentSelected = config.readSelectWallpaper()
        // The saved selection changes only when it has the same format as the playlist being
        // saved. It stays if it is still in the new playlist, otherwise the first entry replaces
        // it. With an empty new playlist it is left as it is.
        if (currentSelected != null && currentSelected.format == format) {
            val newSelected = newPlaylist.find { it.id == currentSelected.id }
                ?: newPlaylist.firstOrNull()
            if (newSelected != null) {
                config.saveSelectWallpaper(newSelected, null)
            }
        }
        config.savePlaylist(format, newPlaylist)
    }

    fun selectWallpaper(format: String, playlist: List<String>, wallpaperId: String? = null) {
        val all = allWallpapers.value.orEmpty()
        val wallpaperMap = all.associateBy { it.id }
        val newPlaylist = playlist.mapNotNull { wallpaperMap[it] }
        // A null or unknown wallpaperId falls back to the first resolved entry. The playlist
        // itself is not saved here.
        val newSelected = newPlaylist.find { it.id == wallpaperId }
            ?: newPlaylist.firstOrNull()
        if (newSelected != null) {
            config.saveSelectWallpaper(newSelected, null)
        }
    }

    fun addToSelectList2(wallpapers: List<String>) {
        val startTime = System.currentTimeMillis()
        val wallpaperIdSet = wallpapers.toHashSet()
        val wallpaperMap = allWallpapers.value.orEmpty().associateBy { it.id }

        val selected = selectedWallpapers.value.orEmpty().toMutableList()
        val unselected = unselectedWallpapers.value.orEmpty().toMutableList()
        // The filter is true for the IDs being added, so those wallpapers leave the unselected
        // list.
        unselected.removeAll(UnselectedExcludeFilter(wallpaperIdSet))
        // Subtracting the set removes every occurrence of an already selected ID, then duplicates
        // go and input order is kept. For example, selected [a] with input [b, a, b] becomes [a,
        // b]. IDs missing from the all list are skipped.
        selected.addAll((wallpapers - selected.map { it.id }.toSet()).distinct().mapNotNull { wallpaperMap[it] })
        selectedWallpapers.value = selected.toList()
        unselectedWallpapers.value = unselected

        val cost = System.currentTimeMillis() - startTime
        Logger.log("addToSelectList() called with: wallpapers = $wallpapers,  cost ${cost}ms")
    }

    fun removeFromSelectList2(wallpapers: List<String>) {
        val startTime = System.currentTimeMillis()
        val wallpaperIdSet = wallpapers.toHashSet()
        val wallpaperMap = allWallpapers.value.orEmpty().associateBy { it.id }

        val selected = selectedWallpapers.value.orEmpty().toMutableList()
        val unselected = unselectedWallpapers.value.orEmpty().toMutableList()
        selected.removeAll(SelectedExcludeFilter(wallpaperIdSet))
        // Same as the add path in the other direction: IDs already unselected are not added twice,
        // and new ones are appended to the end.
        unselected.addAll((wallpapers - unselected.map { it.id }.toSet()).distinct().mapNotNull { wallpaperMap[it] })
        selectedWallpapers.value = selected
        unselectedWallpapers.value = unselected.toList()

        val cost = System.currentTimeMillis() - startTime
        Logger.log("removeFromSelectList() called with: wallpapers = $wallpapers,  cost ${cost}ms")
    }

    fun reorderSelectList(order: List<String>) {
        val wallpapers = selectedWallpapers.value.orEmpty()
        val orderMap = order.withIndex().associate { it.value to it.index }
        // compareValues puts null before any index, so wallpapers whose ID is missing from order
        // move to the front, and the stable sort keeps their relative order. For example, order
        // [b, a] with selected [a, c, b] gives [c, b, a].
        val newList = wallpapers.sortedWith(WallpaperOrderComparator(orderMap))
        selectedWallpapers.value = newList
    }

    fun loadWallpapersByType(dynamic: Boolean) {
        val observer = Observable.create<Pair<Int, List<WallpaperBean>>> {
            val allList = arrayListOf<WallpaperBean>()
            val format = if (dynamic) "Dynamic" else "Static"
            // Each group cache returns only wallpapers of the requested format whose video
            // download succeeded.
            loadGroupCaches().forEach { cache ->
                allList.addAll(cache.fetchLocal(0, -1, FormatMatchFilter(format, allList)))
            }
            // Lists are emitted in order: all first, then selected in saved playlist order, then
            // unselected in local order. Playlist IDs with no local wallpaper are dropped.
            it.onNext(TYPE_ALL to allList)
            // 从配置的地方读取
            val playlist = PlaylistFiles.getPlayListBeans(format).map { it.id }
            val playlistIdSet = playlist.toHashSet()
            val allMap = allList.associateBy { it.id }
            it.onNext(TYPE_SELECTED to playlist.mapNotNull { allMap[it] })
            it.onNext(TYPE_UNSELECTED to allList.filter { !playlistIdSet.contains(it.id) })
            it.onComplete()
        }
        val disposable = observer.applySchedulers()
            .subscribe {
                // The tag in each pair picks which LiveData receives the list.
                when (it.first) {
                    TYPE_ALL -> allWallpapers.value = it.second
                    TYPE_SELECTED -> selectedWallpapers.value = it.second
                    TYPE_UNSELECTED -> unselectedWallpapers.value = it.second
                }
            }
        // The subscription's disposal is handed to bindToLifecycle together with the application.
        bindToLifecycle(disposable, getApplication())
    }

    /**
     * Exposed as read-only LiveData, so outside code can observe these lists but not set them.
     */
    val selectedWallpapersLiveData: LiveData<List<WallpaperBean>>
        get() = selectedWallpapers

    val unselectedWallpapersLiveData: LiveData<List<WallpaperBean>>
        get() = unselectedWallpapers

    val allWallpapersLiveData: LiveData<List<WallpaperBean>>
        get() = allWallpapers

    fun refreshLiveData() {
        // Assigning the same list again makes LiveData send it once more to active observers
        // without changing its contents.
        selectedWallpapers.value = selectedWallpapers.value
        unselectedWallpapers.value = unselectedWallpapers.value
    }

    private class FormatMatchFilter(
        private val format: String,
        private val list: List<WallpaperBean>
    ) : ((WallpaperBean) -> Boolean) {
        override fun invoke(wallpaper: WallpaperBean): Boolean {
            // Both the format and a successful video download are required for a wallpaper to be
            // included.
            return wallpaper.format == format && wallpaper.isVideoDownloadSuccess()
        }
    }

    private class UnselectedExcludeFilter(
        private val ids: HashSet<String>
    ) : ((WallpaperBean) -> Boolean) {
        override fun invoke(it: WallpaperBean): Boolean {
            // True marks a wallpaper for removal when used with removeAll.
            return ids.contains(it.id)
        }
    }

    private class SelectedExcludeFilter(
        private val ids: HashSet<String>
    ) : ((WallpaperBean) -> Boolean) {
        override fun invoke(it: WallpaperBean): Boolean {
            return ids.contains(it.id)
        }
    }

    private class WallpaperOrderComparator(
        private val order: Map<String, Int>
    ) : Comparator<WallpaperBean> {
        override fun compare(o1: WallpaperBean, o2: WallpaperBean): Int {
            return compareValues(order[o1.id], order[o2.id])
        }
    }

    companion object {
        /**
         * Tags that pair each emitted list with the LiveData it fills in loadWallpapersByType.
         */
        const val TYPE_ALL = 1
        const val TYPE_SELECTED = 2
        const val TYPE_UNSELECTED = 3
    }
}
