package com.landaren.desktopportal.config

import android.content.Context
import app.log.Logger
import com.landaren.desktopportal.bean.WallpaperBean
import java.util.LinkedList
import kotlin.math.min

// 本地列表和远程列表的cache
class WallpaperDataCache(
    val context: Context,
    val groupKey: String,
) {
    private var debug = false

    private var config = ConfigManager.getWallpaperConfig(context)
    private val localList = LinkedList<WallpaperBean>()
    /**
     * Maps an id to its index in localList. No method removes from localList, so stored indices
     * stay valid.
     */
    private val localMap = HashMap<String, Int>()
    private val remoteList = LinkedList<WallpaperBean>()
    /**
     * Maps an id to its index in remoteList. reset() clears this map together with the list so the
     * indices do not go stale.
     */
    private val remoteMap = HashMap<String, Int>()

    /**
     * 功能：缓存的初始化。
     *
     * 步骤：
     * 1. 从新的配置文件 [WallpaperConfig] 中获取分组中的本地列表。
     * 2. 将获取到的本地列表中的 [WallpaperBean] 对象进行顺序排列，并同时将对应的位置记录在 Map 中。
     */
    init {
        val list = config.getLocalListItemWallpaper(groupKey)
        list.forEach {
            localList.add(it)
            localMap[it.id] = localList.size - 1
        }
    }

    /**
     * 功能：提供分页的容器过滤迭代。
     *
     * 步骤：
     * 1. 如果谓词不为 null，则使用该谓词对列表进行过滤，并将结果保存到 filterList 中。否则，直接使用原始列表。
     * 2. 如果 pageSize 小于等于 0，表示不需要进行分页操作，直接返回过滤后的列表。
     * 3. 计算出要返回的页的起始索引和结束索引。
     * 如果起始索引小于过滤后列表的大小，则返回从起始索引到结束索引之间的子列表。
     * 4. 如果起始索引大于等于过滤后列表的大小，表示没有数据可返回，返回空列表。
     *
     * @param list         要迭代的列表
     * @param pageIndex    页索引（从1开始）
     * @param pageSize     每页大小
     * @param predicate    谓词（可选）
     */
    @Synchronized
    private fun fetch(
        list: List<WallpaperBean>,
        pageIndex: Int,
        pageSize: Int,
        predicate: ((WallpaperBean) -> Boolean)? = null,
    ): List<WallpaperBean> {
        val filterList =
            if (predicate != null) list.filter { predicate.invoke(it) } else list
        // A pageSize of 0 or below turns paging off; resolveCallback always passes -1 to get every
        // matching item.
        if (pageSize <= 0) return filterList

        // pageIndex is 1-based, so page 1 begins at index 0; a pageIndex of 0 or below gives a
        // negative start and subList throws.
        val start = (pageIndex - 1) * pageSize
        // This counts how many items the page takes, not where it ends. With 23 items, page 3 and
        // size 10, start is 20 and end is min(3, 10) = 3, giving subList(20, 23).
        val end = min(filterList.size - start, pageSize)

        return if (start < filterList.size) filterList.subList(start, start + end) else emptyList()
    }

    /**
     * 功能：寻找目标列表中是否存在旧数据，结果可为：
     * 1. 存在旧数据，可直接替换旧数据，且更新到 Map 中。
     * 2. 或者不存在旧数据，直接插入数据，且更新到 Map 中。
     * 包括 localList 和 remoteList
     */
    private fun update(wallpaper: WallpaperBean) {
        val position = localMap[wallpaper.id] ?: -1
        if (position == -1) {
            localList.add(wallpaper)
            localMap[wallpaper.id] = localList.size - 1 // 更新locationMap
        } else {

            val oldWallpaper = localList[position]

            // An incoming wallpaper keeps the local deletion and "new" flags of the item it
            // replaces, so a fresh copy does not undo local state.
            wallpaper.isDelete = oldWallpaper.isDelete
            wallpaper.localIsNew = oldWallpaper.localIsNew

            // Replacing in place keeps the position stored in localMap correct.
            localList[position] = wallpaper // 新数据替换源数据
        }
        if (debug) {
            Logger.debug("update: localList wallpaper ${wallpaper.id},position = $position")
        }

        // Each wallpaper is also added to or replaced in remoteList. Its state is tracked apart
        // from the local list because reset() empties only the remote side.
        val position2 = remoteMap[wallpaper.id] ?: -1
        if (position2 == -1) {
            remoteList.add(wallpaper)
            remoteMap[wallpaper.id] = remoteList.size - 1 // 更新locationMap
        } else {
            remoteList[position2] = wallpaper // 新数据替换源数据
        }
        if (debug) {
            Logger.debug("update: remoteList wallpaper ${wallpaper.id},position = $position2")
        }
    }

    /**
     * 功能：从 [localList] 中拿出一组符合条件的 [WallpaperBean]。
     *
     * @param pageIndex    页索引（从1开始）
     * @param pageSize     每页大小
     * @param predicate    谓词（可选）
     * @return             返回的 [WallpaperBean] 列表
     */
    @Synchronized
    fun fetchLocal(
        pageIndex: Int,
        pageSize: Int,
        predicate: ((WallpaperBean) -> Boolean)? = null,
    ): List<WallpaperBean> {
        Logger.info("fetchLocal() called with: pageIndex = $pageIndex, pageSize = $pageSize, predicate = $predicate")
        return fetch(localList, pageIndex, pageSize, predicate)
    }

    /**
     * 功能：从 [remoteList] 中拿出一组符合条件的 [WallpaperBean]。
     *
     * @param pageIndex    页索引（从1开始）
     * @param pageSize     每页大小
     * @param predicate    谓词（可选）
     * @return             返回的 [WallpaperBean] 列表
     */
    @Synchronized
    fun fetchRemote(
        pageIndex: Int,
        pageSize: Int,
        predicate: ((WallpaperBean) -> Boolean)? = null,
    ): List<WallpaperBean> {
        Logger.info("fetchRemote() called with: pageIndex = $pageIndex, pageSize = $pageSize, predicate = $predicate")
        return fetch(remoteList, pageIndex, pageSize, predicate)
    }

    /**
     * 功能：根据提供的 [WallpaperBean] 的 id，获取对应的 [WallpaperBean]。
     *
     * 步骤：
     * 1. 根据 id 在 `localMap` 中获取对应位置。
     * 如果位置不为空，则根据位置从 `localList` 中获取对应的 [WallpaperBean] 对象，并返回。
     * @param id 要获取 [WallpaperBean] 的 id
     * @return  对应的 [WallpaperBean]，如果找不到则返回 null
     */
    @Synchronized
    fun fetchSingle(id: String): WallpaperBean? {
        // An id that is not in localMap returns null. Ids seen only in remoteList are never found
        // here.
        val position = localMap[id] ?: return null
        return localList[position]
    }

    /**
     * 功能：根据远程列表的大小计算下一页的索引。
     * @param pageSize 每页的数据数量
     * @return 下一页的索引
     */
    @Synchronized
    fun nextRemotePage(pageSize: Int): Int {
        // Assumes remoteList holds only whole pages. With 25 items and a size of 10 this gives
        // 25/10+1 = 3. A pageSize of 0 throws ArithmeticException.
        return remoteList.size / pageSize + 1
    }

    @Synchronized
    fun reset() {
        remoteList.clear()
        remoteMap.clear()
    }

    /**
     * 功能:更新 [WallpaperBean] 的列表数据。
     *
     * 步骤：
     * 1. 如果开启了调试模式，循环遍历输入列表，输出每个 [WallpaperBean] 的 id。
     * 2. 循环遍历输入列表的每个元素，调用 `update` 方法进行单个数据的更新处理。
     * 3. 调用 `config` 的 `updateGroupWallpapers` 方法将 localList 数据更新到本地配置文件中。
     * 4. 如果开启了调试模式，循环遍历 localList，检查每个元素的 id 是否与预期一致，如果不一致则输出警告信息。
     * 5. 循环遍历 remoteList，检查每个元素的 id 是否与预期一致，如果不一致则输出警告信息。
     * @param list 要更新的 [WallpaperBean] 列表
     */
    @Synchronized
    fun update(list: List<WallpaperBean>) {
        if (debug) list.forEach { Logger.debug("update: list ${it.id}") }

        list.forEach {
            update(it)
        }

        // The whole localList is saved once per batch, not once per item.
        config.updateGroupWallpapers(groupKey, localList)// 更新本地配置文件

        if (debug) {
            localList.forEachIndexed { index, wallpaperBean ->
                val position = localMap[wallpaperBean.id]
                if (position != index) {
                    Logger.warn("update: debug local id${wallpaperBean.id}, wanted $index, actual ${localMap[wallpaperBean.id]}")
                }
            }
            remoteList.forEachIndexed { index, wallpaperBean ->
                val position = remoteMap[wallpaperBean.id]
                if (position != index) {
                    Logger.warn("update: debug remote id${wallpaperBean.id}, wanted $index, actual ${localMap[wallpaperBean.id]}")
                }
            }
        }
    }

    /**
     * 功能：更新指定的 [WallpaperBean] 对象。
     *
     * 步骤：
     * 1.调用 `update` 方法以更新指定的 [WallpaperBean] 对象。
     * 2.调用 `config` 的 `updateGroupWallpapers` 方法将 localList 数据更新到本地配置文件中。
     * @param wallpaper 要更新的 [WallpaperBean] 对象
     */
    @Synchronized
    fun updateSingle(wallpaper: WallpaperBean) {
        update(wallpaper)

        config.updateGroupWallpapers(groupKey, localList)// 更新本地配置文件
    }
}
