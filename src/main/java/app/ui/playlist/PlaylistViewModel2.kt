/*
 * Holds the playlist screen's state as LiveData: the chosen format ("Dynamic" or "Static"), period
 * list and selection, shuffle mode, persisted selected wallpaper, edit mode, and pending
 * added/removed id lists. selectFormat2 is the main entry point. It re-reads the selection, resets
 * pending marks, rebuilds periods, restores mode and period from that format's config, then asks
 * the repository to load wallpapers of that type. playlistItems and editPlaylistItems turn
 * repository lists into PlaylistVO using the pending state as it is when the repository emits, so
 * the mutators follow their changes with repository.refreshLiveData(). Mode and period changes are
 * written to SelectWallpaperStore under the current format, and each user action dispatches a
 * TrackPlayListModeTime event.
 */
package app.ui.playlist

import androidx.lifecycle.LiveData
import app.util2.baseContext
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.map

import com.landaren.desktopportal.R
import com.landaren.desktopportal.bean.VideoVolumeType
import com.landaren.desktopportal.config.WallpaperConfig
import com.landaren.desktopportal.ui.playlist.PlaylistVO
import com.landaren.dpcommlib.track.TrackPlayListModeTime
import com.landaren.sora.commlib.util.EventLiveData
import com.landaren.videowallpaper.beans.CycleMode
import com.landaren.videowallpaper.data.SelectWallpaper

import app.video.binding.ContextScope
import app.log.Logger
import app.playlist.ui.TimePeriod
import app.track.upload.ActionType
import app.track.upload.dispatch
import app.util2.AppConfig
import app.util2.getApplication
import app.wallpaper.SelectWallpaperStore

/**
 * Playlist 页面 ViewModel
 * 包含播放列表管理、格式选择和预设管理功能
 */
@Suppress("TooManyFunctions")
class PlaylistViewModel2(
    val wallpaperConfig: WallpaperConfig
) : ViewModel() {

    // ========== Repository ==========
    private val repository = PlaylistViewModel(wallpaperConfig)

    // ========== 格式选择状态 ==========
    private val _format = MutableLiveData<String>()
    /**
     * Set only by selectFormat2; every reader treats an unset value as "Dynamic", so store writes
     * made before the first selectFormat2 go to the dynamic fields.
     */
    val format3: LiveData<String> get() = _format

    /**
     * Emitted only by applyPlaylist, carrying the format that was just applied, separately from
     * format3.
     */
    private val _formatEvent = EventLiveData<String>()
    val formatEvent: LiveData<String> get() = _formatEvent

    /**
     * Written by selectPeriod and by selectFormat2, and by the latter only when a selected
     * wallpaper is known.
     */
    private val _selectedPeriod = MutableLiveData<TimePeriod>()
    val selectedPeriod: LiveData<TimePeriod> get() = _selectedPeriod

    /**
     * Rebuilt from resources on every selectFormat2 call, in reversed order for Static.
     */
    private val _periods = MutableLiveData<List<TimePeriod>>()
    val periods: LiveData<List<TimePeriod>> get() = _periods

    // ========== 预设管理状态 ==========
    private val _shuffleMode = MutableLiveData<CycleMode>()
    /**
     * Restored by selectFormat2 from the format's config and advanced by cycleShuffleMode.
     */
    val shuffleMode: LiveData<CycleMode> get() = _shuffleMode

    /**
     * Emitted only by cycleShuffleMode, with the same value it writes to shuffleMode.
     */
    private val _shuffleModeEvent = EventLiveData<CycleMode>()
    val shuffleModeEvent: LiveData<CycleMode> get() = _shuffleModeEvent

    /**
     * Replaced only when the config read returns non-null, so a null read keeps the previously
     * loaded selection.
     */
    private val _selectedWallpaper = MutableLiveData<SelectWallpaper>()
    val selectedWallpaper: LiveData<SelectWallpaper> get() = _selectedWallpaper

    // ========== 编辑模式 ==========
    private val _editMode = MutableLiveData<Boolean>()
    /**
     * Set true only by enterEditMode; selectFormat2 and setEditMode both set it false.
     */
    val editMode: LiveData<Boolean> get() = _editMode

    /**
     * Carries the argument passed to setEditMode, while editMode itself is set false.
     */
    private val _editModeEvent = EventLiveData<Boolean>()
    val editModeEvent: LiveData<Boolean> get() = _editModeEvent

    // ========== 添加/移除壁纸的临时状态 ==========
    private val _removedWallpapers = MutableLiveData<List<String>>(emptyList())
    /**
     * Ids marked for removal from the selected list; removeWallpapers adds to it, addWallpapers
     * takes ids out, and commitWallpaperChanges hands it to the repository and then empties it.
     */
    val removedWallpapers =
        _removedWallpapers

    /**
     * Ids marked for adding; maintained as the mirror of removedWallpapers by addWallpapers and
     * removeWallpapers.
     */
    private val _addedWallpapers = MutableLiveData<List<String>>(emptyList())
    val addedWallpapers =
        _addedWallpapers

    // ========== SelectList（带编辑模式信息）==========
    val playlistItems: LiveData<List<PlaylistVO>> =
        repository.selectedWallpapersLiveData.map { wallpapers ->
            val inEditMode = _editMode.value ?: false
            // These values are read only when repository.selectedWallpapersLiveData emits;
            // changing edit mode, selection or removal marks alone does not re-run this mapping.
            val currentSelectedId = _selectedWallpaper.value?.id
            // The third PlaylistVO argument is true for ids pending removal, e.g. removed ["a"]
            // over wallpapers a, b gives true for a and false for b; flagged items stay in the
            // list.
            val removedSet = _removedWallpapers.value ?: emptySet<String>()

            wallpapers.map { wallpaper ->
                PlaylistVO(
                    wallpaper.id,
                    wallpaper.cover,
                    removedSet.contains(wallpaper.id),
                    isRunning = currentSelectedId == wallpaper.id,
                    isDefault = wallpaper.isDefault,
                    isVolume = wallpaper.type == VideoVolumeType.VideoTypeVoiced,
                    isEdit = inEditMode
                )
            }
        }

    // ========== AddPlaylist（带添加临时状态）==========
    val editPlaylistItems: LiveData<List<PlaylistVO>> =
        repository.unselectedWallpapersLiveData.map { wallpapers ->
            val currentSelectedId = _selectedWallpaper.value?.id
            // Same shape as playlistItems, but over unselected wallpapers, flagging pending
            // additions and always setting isEdit.
            val addedSet = _addedWallpapers.value ?: emptySet<String>()

            wallpapers.map { wallpaper ->
                PlaylistVO(
                    wallpaper.id,
                    wallpaper.cover,
                    addedSet.contains(wallpaper.id),
                    isRunning = currentSelectedId == wallpaper.id,
                    isDefault = wallpaper.isDefault,
                    isVolume = wallpaper.type == VideoVolumeType.VideoTypeVoiced,
                    isEdit = true
                )
            }
        }

    // ========== 格式选择方法 ==========

    /**
     * 选择播放格式
     * @param dynamic true=动态壁纸, false=静态壁纸
     */
    fun selectFormat2(dynamic: Boolean) {
        // loadSelectedWallpaper must run before the restore block below, which reads
        // _selectedWallpaper.
        Logger.d("selectFormat() called with: dynamic = $dynamic")

        // 立即更新选中的壁纸配置（每次都重新读取，确保数据是最新的）
        loadSelectedWallpaper()

        // 更新状态
        _format.value = if (dynamic) {
            "Dynamic"
        } else {
            "Static"
        }

        // 退出编辑模式（如果当前在编辑模式）
        if (_editMode.value == true) {
            _editMode.value = false
        }

        // 重置临时状态
        _addedWallpapers.value = emptyList()
        // Pending marks are dropped on every format switch, so uncommitted additions and removals
        // do not survive it.
        _removedWallpapers.value = emptyList()

        // 加载时间段列表
        val periodList = buildPeriods(dynamic)
        _periods.value = periodList

        // 恢复模式和时间段状态
        val currentWallpaper = _selectedWallpaper.value
        // With no stored selection, shuffleMode and selectedPeriod keep their earlier values, or
        // stay unset on the first call.
        if (currentWallpaper != null) {
            val config = if (dynamic) {
                currentWallpaper.dynamicConfig
            } else {
                currentWallpaper.staticConfig
            }

            // 恢复播放模式
            val savedMode = config?.cycleMode ?: CycleMode.SINGLE_CYCLE
            // A missing config restores SINGLE_CYCLE.
            _shuffleMode.value = savedMode

            // 恢复时间段
            val savedPeriod = config?.loopPeriod
            val periodToSelect = if (savedPeriod != null) {
                // The saved loopPeriod is compared as a Long against period. If the saved
                // value matches no resource entry, the last element of the list is chosen. An
                // empty period array makes last() throw.
                periodList.find { it.period == savedPeriod.toLong() }
                    ?: periodList.last()
            } else {
                // Without a saved period, the last entry is picked: for Dynamic that is the last
                // resource entry, and because Static is reversed, for Static it is the first
                // resource entry.
                periodList.last()
            }
            _selectedPeriod.value = periodToSelect
        }

        // The repository load runs only after all state above is set.
        repository.loadWallpapersByType(dynamic)
    }

    /**
     * 切换时间段
     */
    fun selectPeriod(period: TimePeriod) {
        // The persisted field is chosen by the current format, with unset treated as Dynamic; the
        // track event sends the Long period converted to Int.
        _selectedPeriod.value = period
        // 更新持久化存储
        val currentFormat = _format.value ?: "Dynamic"
        if (currentFormat == "Dynamic") {
            SelectWallpaperStore.updateCycleMode(
                dynamicLoopPeriod = period.period
            )
        } else {
            SelectWallpaperStore.updateCycleMode(
                staticLoopPeriod = period.period
            )
        }
        // 上报埋点
        val trackData = TrackPlayListModeTime(
            appId = AppConfig.appId,
            lang = ContextScope.getTrackLangName(getApplication()),
            playTime = period.period.toInt(),
            wpType = if (currentFormat == "Dynamic") 1 else 0
        )
        ActionType.CHANGE_PLAYDURATIONMODE.dispatch(trackData, true)
    }

    // ========== 预设管理方法 ==========

    /**
     * 从配置文件加载选中的壁纸
     */
    private fun loadSelectedWallpaper() {
        // A null read leaves _selectedWallpaper untouched, so callers see the last successfully
        // read selection.
        val selectedWallpaper = wallpaperConfig.readSelectWallpaper()
        if (selectedWallpaper != null) {
            _selectedWallpaper.value = selectedWallpaper
        }
    }

    /**
     * 循环切换播放模式：列表循环 → 随机播放 → 单项循环 → 列表循环
     */
    fun cycleShuffleMode() {
        // An unset mode falls back to LIST_CYCLE, so the first tap with nothing restored moves to
        // RANDOM.
        val currentMode = _shuffleMode.value ?: CycleMode.LIST_CYCLE
        val newMode = when (currentMode) {
            CycleMode.LIST_CYCLE -> CycleMode.RANDOM          // 列表循环 → 随机播放
            CycleMode.RANDOM -> CycleMode.SINGLE_CYCLE        // 随机播放 → 单项循环
            CycleMode.SINGLE_CYCLE -> CycleMode.LIST_CYCLE    // 单项循环 → 列表循环
        }

        // 更新UI状态
        _shuffleMode.value = newMode
        _shuffleModeEvent.value = newMode

        // 通过 SelectWallpaperStore 更新持久化存储
        // 根据当前格式（Static/Dynamic）决定更新哪个tab的playMode
        val currentFormat = _format.value ?: "Dynamic"
        // Only the cycle-mode field of the current format is written; the other format's mode is
        // left as stored.
        if (currentFormat == "Dynamic") {
            SelectWallpaperStore.updateCycleMode(
                dynamicCycleMode = newMode
            )
        } else {
            SelectWallpaperStore.updateCycleMode(
                staticCycleMode = newMode
            )
        }

        // 上报埋点
        val listMode = when (newMode) {
            // Tracking codes: 0 list cycle, 1 random, 2 single cycle.
            CycleMode.LIST_CYCLE -> 0
            CycleMode.RANDOM -> 1
            CycleMode.SINGLE_CYCLE -> 2
        }
        val trackData = TrackPlayListModeTime(
            appId = AppConfig.appId,
            lang = ContextScope.getTrackLangName(getApplication()),
            playMode = listMode,
            wpType = if (currentFormat == "Dynamic") 1 else 0
        )
        ActionType.CHANGE_PLAYMODE.dispatch(trackData, true)
    }

    /**
     * 进入编辑模式
     */
    fun enterEditMode() {
        // editMode is set before the refresh so the playlistItems mapping reads true when the
        // repository re-emits.
        _editMode.value = true
        repository.refreshLiveData()
    }

    /**
     * 应用播放列表
     */
    fun applyPlaylist() {
        // Ids are taken in the order playlistItems last emitted, including items still flagged as
        // pending removal.
        val currentFormat = _format.value ?: "Dynamic"
        val currentPlaylist = playlistItems.value ?: emptyList()

        // 提取壁纸 IDs
        val playlistIds = currentPlaylist.map { item -> item.id }

        // The playlist is written before selectWallpaper runs, and the selection is re-read
        // afterwards so selectedWallpaper reflects the config as it then stands.
        repository.updatePlaylist2(currentFormat, playlistIds)

        // 执行选择壁纸
        repository.selectWallpaper(
            currentFormat,
            playlistIds
        )

        // 发送格式事件
        _formatEvent.value = currentFormat

        // 同步更新 selectedWallpaper
        loadSelectedWallpaper()

        // 上报埋点
        val trackData = TrackPlayListModeTime(
            appId = AppConfig.appId,
            lang = ContextScope.getTrackLangName(getApplication()),
            wpType = if (currentFormat == "Dynamic") 1 else 0
        )
        ActionType.CLICK_PLAY_LIST.dispatch(trackData, true)
    }

    /**
     * 保存当前播放列表，并按当前格式重新加载壁纸
     */
    fun savePlaylistResult() {
        val startTime = System.currentTimeMillis()
        val currentFormat = _format.value ?: "Dynamic"
        val currentPlaylist = playlistItems.value
        // The value is null until playlistItems has been computed, which a LiveData.map result
        // does only while observed; in that case nothing is saved or reloaded.
        if (currentPlaylist != null) {
            val playlistIds = currentPlaylist.map { item -> item.id }
            repository.updatePlaylist2(currentFormat, playlistIds)
            // An unset format is not "Static", so it loads dynamic wallpapers, matching the
            // "Dynamic" default above.
            repository.loadWallpapersByType(_format.value != "Static")
            val cost = System.currentTimeMillis() - startTime
            Logger.d("savePlaylistResult() called cost ${cost}ms")
        }
    }

    /**
     * 设置壁纸到播放列表
     * 只更新添加临时状态
     */
    fun addWallpapers(wallpapers: List<String>) {
        // 更新添加的壁纸列表
        val wallpapers2 = _addedWallpapers.value ?: emptyList()
        // Working on copies: for example, added [a] and removed [b, c] with input [c] give added
        // [a, c] and removed [b]; re-adding an already added id appends a duplicate.
        val newAdded = wallpapers2.toMutableList()

        // 更新移除的壁纸列表（取消移除标识）
        val removedList = _removedWallpapers.value ?: emptyList()
        val mutableRemoved = removedList.toMutableList()

        // 将 wallpapers 加入添加列表
        newAdded.addAll(wallpapers)

        // 从移除列表中移除 wallpapers（取消移除标识）
        mutableRemoved.removeAll(wallpapers)

        _addedWallpapers.value = newAdded.toList()
        _removedWallpapers.value = mutableRemoved

        // 刷新LiveData
        repository.refreshLiveData()
    }

    /**
     * 从播放列表移除壁纸（设置为待移除状态）
     * 只更新移除标记状态
     */
    fun removeWallpapers(wallpapers: Set<String>) {
        // 从添加的壁纸列表中移除（移除添加标识）
        val wallpapers2 = _addedWallpapers.value ?: emptyList()
        // Mirror of addWallpapers: added [a, c] and removed [b] with input {c} give added [a] and
        // removed [b, c]; removeAll drops every copy of c.
        val newAdded = wallpapers2.toMutableList()

        // 添加到移除列表
        val removedList = _removedWallpapers.value ?: emptyList()
        val mutableRemoved = removedList.toMutableList()

        // 从添加列表中移除 wallpapers
        newAdded.removeAll(wallpapers)
        mutableRemoved.addAll(wallpapers)

        _addedWallpapers.value = newAdded
        _removedWallpapers.value = mutableRemoved.toList()
        // 刷新LiveData
        repository.refreshLiveData()
    }

    /**
     * 设置编辑模式
     * @param isEditMode 是否进入编辑模式
     */
    fun setEditMode(isEditMode: Boolean) {
        // 总是退出编辑模式
        _editMode.value = false
        // 发送编辑模式事件
        _editModeEvent.value = isEditMode
    }

    /**
     * 更新播放列表
     * 只更新底层数据
     */
    fun updateWallpapers(wallpapers: List<String>) {
        // Only the repository's order changes; pending add/remove marks are left as they are.
        repository.reorderSelectList(wallpapers)
    }

    /**
     * Applies additions before removals, then clears both lists without a refresh; isRemoved only
     * picks which tracking action is dispatched.
     */
    fun commitWallpaperChanges(isRemoved: Boolean) {
        // 这里的commit并非原子操作
        val added = _addedWallpapers.value ?: emptyList()
        val removed = _removedWallpapers.value ?: emptyList()
        repository.addToSelectList2(added)
        repository.removeFromSelectList2(removed)
        _addedWallpapers.value = listOf()
        _removedWallpapers.value = listOf()
        // 上报埋点
        val currentFormat = _format.value ?: "Dynamic"
        val trackData = TrackPlayListModeTime(
            appId = AppConfig.appId,
            lang = ContextScope.getTrackLangName(getApplication()),
            wpType = if (currentFormat == "Dynamic") 1 else 0
        )
        (if (isRemoved) ActionType.REMOVE_WALLPAPER else ActionType.ADD_WALLPAPER)
            .dispatch(trackData, true)
    }

    /**
     * 清空选择
     * 清空addedWallpapers和removedWallpapers
     */
    fun clearSelection() {
        // 清空待添加和待移除列表
        _addedWallpapers.value = emptyList()
        // Clears both pending lists and refreshes, so the next emission shows no flags.
        _removedWallpapers.value = emptyList()

        // 刷新列表数据
        repository.refreshLiveData()
    }

    /**
     * 从资源构建时间段列表
     * @param isDynamic 是否为动态壁纸
     */
    private fun buildPeriods(isDynamic: Boolean): List<TimePeriod> {
        // baseContext is preferred, and the application is used when it is null.
        val context = baseContext ?: getApplication()

        // Values and names are paired by index, so the name array must be at least as long as the
        // value array or the lookup below throws.
        val durationValues = context.resources.getIntArray(R.array.playlist_period_value)
        val durationNames = context.resources.getStringArray(R.array.playlist_period_name)

        val periods = durationValues.indices.map { index ->
            TimePeriod(
                durationValues[index].toLong(),
                durationNames[index]
            )
        }.toMutableList()

        // 动态壁纸保持原顺序，静态壁纸反转顺序
        if (!isDynamic) {
            // For example, resource values 60, 300 yield 60, 300 for Dynamic and 300, 60 for
            // Static.
            periods.reverse()
        }

        return periods
    }
}
