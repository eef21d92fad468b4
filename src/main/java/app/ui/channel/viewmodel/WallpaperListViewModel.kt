/*
 * Shares wallpaper-list state keyed by a format string. Per-format wallpapers, group labels, tags
 * and no-more flags live in lazily created LiveData maps. Selected keys, clicked and current
 * format, group key and a format/id pair are single LiveData. currentWallpapers follows the format
 * named by setCurrentFormat by switching to that format's list, which is the same instance that
 * setWallpapers fills and getWallpapers returns.
 */
package app.ui.channel.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.switchMap
import com.landaren.desktopportal.bean.WallpaperBean
import com.landaren.desktopportal.bean.WallpaperGroupLabelBean
import com.landaren.sora.commlib.util.EventLiveData

class WallpaperListViewModel : ViewModel() {

    private val groupLabels = mutableMapOf<String, MutableLiveData<List<WallpaperGroupLabelBean>>>()
    private val selectedKeysLiveData = MutableLiveData<Set<String>>()
    val selectedKeys = selectedKeysLiveData as LiveData<Set<String>>

    private val tagMap = mutableMapOf<String, MutableLiveData<String>>()

    private val wallpapersByFormat = mutableMapOf<String, MutableLiveData<List<WallpaperBean>>>()
    private val clickedFormatLiveData = MutableLiveData<String>()
    val clickedFormat = clickedFormatLiveData as LiveData<String>
    private val currentFormatLiveData = MutableLiveData<String>()
    val currentFormat = currentFormatLiveData as LiveData<String>
    private val loadingFlag = MutableLiveData<Boolean>()
    fun startLoading() {
        loadingFlag.value = true
    }

    val loading = loadingFlag as LiveData<Boolean>

    private val flagMap = mutableMapOf<String, EventLiveData<Boolean>>()

    /**
     * Switching to a format that has no list yet creates its empty LiveData here, so a later
     * setWallpapers for that format still reaches this observer.
     */
    val currentWallpapers : LiveData<List<WallpaperBean>> = currentFormatLiveData.switchMap {
        wallpapersByFormat.getOrPut(it){
            MutableLiveData()
        }
    }

    private val formatPairLiveData = MutableLiveData<Pair<String,String>>()
    val formatPair = formatPairLiveData as LiveData<Pair<String,String>>

    /**
     * Stores format and wallpaper id together, so one observer receives both in a single update.
     */
    fun setPair(format:String,wallpaperId :String){
        formatPairLiveData.value = format to wallpaperId
    }

    fun setGroupLabels(format: String, tags: List<WallpaperGroupLabelBean>) {
        groupLabels.getOrPut(format) {
            MutableLiveData()
        }.value = tags
    }

    /**
     * Uses postValue, so unlike the other setters it may run off the main thread. Several posts
     * before the main thread runs deliver only the last value. The list and its no-more flag are
     * posted separately.
     */
    fun setWallpapers(format: String, list: List<WallpaperBean>, noMore: Boolean) {
        wallpapersByFormat.getOrPut(format) {
            MutableLiveData()
        }.postValue(list)
        flagMap.getOrPut(format) {
            EventLiveData()
        }.postValue(noMore)
    }

    fun setSelectedKeys(format: Set<String>) {
        selectedKeysLiveData.value = format
    }

    /**
     * Reading creates an empty entry for a new format and returns null until setTag has run for
     * it.
     */
    fun getTag(format: String): String? {
        return tagMap.getOrPut(format) {
            MutableLiveData()
        }.value
    }

    fun setTag(format: String, tag: String) {
        tagMap.getOrPut(format) {
            MutableLiveData()
        }.value = tag
    }


    /**
     * Returns the instance that setWallpapers posts noMore to, creating it for a new format, so it
     * can be observed before the first page arrives.
     */
    fun getFlag(format: String): EventLiveData<Boolean> {
        return flagMap.getOrPut(format) {
            EventLiveData()
        }
    }

    fun getTagLiveData(format: String): LiveData<String> {
        return tagMap.getOrPut(format) {
            MutableLiveData()
        }
    }

    fun getGroupLabels(format: String): LiveData<List<WallpaperGroupLabelBean>> {
        return groupLabels.getOrPut(format) {
            MutableLiveData()
        }
    }

    fun getWallpapers(format: String): LiveData<List<WallpaperBean>> {
        return wallpapersByFormat.getOrPut(format) {
            MutableLiveData()
        }
    }

    /**
     * clickedFormat is separate from currentFormat, so a click does not change which list
     * currentWallpapers shows.
     */
    fun clickFormat(format: String) {
        clickedFormatLiveData.value = format
    }

    fun setCurrentFormat(format: String) {
        currentFormatLiveData.value = format
    }

    private val groupKeyLiveData = MutableLiveData<String>()
    val keyLiveData = groupKeyLiveData as LiveData<String>

    fun selectGroup(groupKey: String) {
        groupKeyLiveData.value = groupKey
    }


}
