/*
 * Loads one wallpaper group from the network, merges each response into a WallpaperDataCache and
 * reports the filtered result to a Callback on the main thread. loadMore picks the request by
 * groupKey: the lumi style list for "defaultGroup", the paged other-group list otherwise. process
 * then subscribes to that request; on data it updates the cache and calls resolveCallback, which
 * filters by the current scene, format and tag. refresh stores new filters and clears only the
 * remote list, so loadMore must follow it to fetch again. loadCache reports the persisted local
 * list without any request.
 */
package com.landaren.desktopportal.config

import android.content.Context
import android.os.Handler
import android.os.Looper
import app.lifecycle.disposeOnDestroyByContext as disposeOnDestroyByContext2
import app.log.Logger
import app.util2.BuildApkConfig
import app.util2.ColorSettings
import app.api.ApiManager
import app.image.glide.LogObserver
import app.image.glide.onlyNetwork
import app.util.OptionalValue
import com.google.gson.reflect.TypeToken
import com.landaren.desktopportal.bean.WallpaperBean
import com.landaren.desktopportal.bean.wallpaperList.OtherWallpaperVideoListBean
import com.landaren.desktopportal.bean.wallpaperList.StyleWallpaperListBean
import com.landaren.dpcommlib.utils.BGColor
import io.reactivex.Observable
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers

/**
 * # [WallpaperDataSource]
 *
 * 1. 本地缓存，远程请求，本地置换，返回Callback
 * 2. 保证添加顺序
 */
class WallpaperDataSource(
    val context: Context, val groupKey: String, val callback: Callback,
) {
    companion object {
        const val DEFAULT_PAGE_SIZE = 10
    }

    fun interface Callback {
        /**
         * list is every cached wallpaper that passes the current filters, not just the latest
         * page, so the receiver can replace its whole data set.
         */
        fun onUpdate(
            list: List<WallpaperBean>,
            format: String,
            tag: String,
            scene: String,
            noMore: Boolean,
        )
    }

    /**
     * The values "AllVideoFormat", "0" and "default" mean no filtering on that field in
     * resolveCallback's predicate; refresh replaces all three together.
     */
    private var format = "AllVideoFormat"
    private var tag = "0"
    private var scene = "default"

    private val dataCache = WallpaperDataCache(context, groupKey)
    /**
     * Results are posted through this handler, so onUpdate runs on the main thread whatever thread
     * delivered the response.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    private fun nextRequestPage(): Int {
        // The page number comes from the size of the remote list. For example, 25 cached
        // wallpapers give 25 / 10 + 1 = 3, and right after refresh it is 1. Known ids replace
        // their entries instead of appending, so a response of only known ids does not advance the
        // page.
        return dataCache.nextRemotePage(DEFAULT_PAGE_SIZE)
    }

    /**
     * 功能：订阅请求并处理返回的数据列表的结果。
     *
     * 步骤：
     * 1. 订阅数据。
     *    1.1 如果 [OptionalValue] 存在，更新 [dataCache]。
     */
    private fun process(
        format: String,
        tag: String,
        scene: String,
        requestIndex: Int,
        requestSize: Int,
        observable: Observable<OptionalValue<List<WallpaperBean>>>,
    ) {

        val observer = object : LogObserver<OptionalValue<List<WallpaperBean>>>() {
            override fun onNext(data: OptionalValue<List<WallpaperBean>>) {
                Logger.info("数据处理")
                // An empty OptionalValue (retcode -1) skips both the cache update and the
                // callback, so no onUpdate follows that response.
                if (data.isPresent) {
                    var cost = -System.currentTimeMillis()
                    // Merges by id into both lists and writes the local list to the group config;
                    // it must run before resolveCallback reads the cache.
                    dataCache.update(data.get())
                    cost += System.currentTimeMillis()
                    Logger.info("dataCache.update cost ${cost}ms, on ${Thread.currentThread()}")

                    cost = -System.currentTimeMillis()
                    resolveCallback(requestIndex, requestSize, false, format, tag, scene)
                    cost += System.currentTimeMillis()
                    Logger.info("resolveCallback cost ${cost}ms, on ${Thread.currentThread()}")
                }
            }

            override fun onError(e: Throwable) {
                super.onError(e)

                Logger.error("onError() called with: format = $format, tag = $tag, currentPage = $requestIndex, pageSize = $requestSize, err = " + e.stackTraceToString())

                // requestSize -1 makes noMore false, so after a failure the receiver gets the
                // cached list again without being told the list has ended.
                resolveCallback(requestIndex, -1, false, format, tag, scene)
            }
        }
        observer.disposeOnDestroyByContext2(context)

        observer.onlyNetwork(observable, Schedulers.io())
    }

    /**
     * # [requestLumiGroup]
     *
     * 请求lumi的壁纸列表，通过 [ResourceAdapter] 转换为 [WallpaperBean] 列表，并保存默认组的背景色
     */
    private fun requestLumiGroup(scene: String): Observable<OptionalValue<List<WallpaperBean>>> {
        // No scene is sent for "default"; any other value is passed through unchanged.
        val requestScene = if (scene == "default") null else scene
        return (if (BuildApkConfig.isPreview) {
            ApiManager.instance.api.requestStyleWallpaperList(scene = requestScene)
        } else {
            ApiManager.instance.api.requestStyleWallpaperListStatic(scene = requestScene)
        })
            .onErrorResumeNext(Function {
                Logger.error("requestLumiGroup: fail! ${it.stackTraceToString()}")
                // A failed lumi request is logged here and replaced with Observable.empty() instead of
                // reaching onError.
                Observable.empty()
            }).map { baseBean ->
                Logger.info("lumi壁纸列表网络数据解析")
                // retcode -1 yields an empty OptionalValue, which process ignores; a missing data
                // body instead yields an empty list, which still triggers a callback.
                if (baseBean.retcode == -1) {
                    OptionalValue.empty()
                } else {

                    val type = object :
                        TypeToken<StyleWallpaperListBean>() {}.type
                    val data: StyleWallpaperListBean? = baseBean.data.getData(type)

                    if (data != null) {
                        val list = ResourceAdapter.adapterSingleNetworkRequestToLumiWallpaper(
                            "defaultGroup",
                            data.scene ?: "default",
                            data.list
                        )

                        // 通用色处理，仅处理默认组数据
                        val bgColorList = mutableListOf<BGColor>()
                        // Only wallpapers flagged isDefault add colours, one BGColor per HSV
                        // entry. The list is saved on every non-null response, even when it is
                        // empty.
                        val defaultList = list.filter { wallpaperBean ->
                            wallpaperBean.isDefault
                        }

                        defaultList.forEach { wallpaperBean ->
                            wallpaperBean.backgroundColor?.forEach { colors ->
                                bgColorList.add(
                                    BGColor(
                                        colors.h,
                                        colors.s,
                                        colors.v,
                                    )
                                )
                            }
                        }
                        // 存储
                        ColorSettings.saveDefaultColorList(bgColorList)

                        OptionalValue.of(list)
                    } else OptionalValue.of(emptyList())
                }
            }.subscribeOn(Schedulers.io())
    }

    /**
     * # [requestOtherGroup]
     *
     * 请求其他分组的壁纸列表，并通过 [ResourceAdapter] 转换为 [WallpaperBean] 列表
     *
     */
    private fun requestOtherGroup(
        format: String,
        tag: String,
        pageIndex: Int,
        pageSize: Int,
    ):
            Observable<OptionalValue<List<WallpaperBean>>> {

        return (if (BuildApkConfig.isPreview) {
            ApiManager.instance.api.requestOtherWallpaperVideoList(
                key = groupKey,
                format = format,
                tag = tag,
                currentPage = pageIndex,
                pageSize = pageSize
            )
        } else {
            ApiManager.instance.api.requestOtherWallpaperVideoListStatic(
                key = groupKey,
                format = format,
                tag = tag,
                currentPage = pageIndex,
                pageSize = pageSize
            )
        })
            .map { baseBean ->
                Logger.info("壁纸列表网络数据解析")

                // Null-body and retcode handling match the lumi request, but request errors are
                // not swallowed here and reach the observer's onError.
                if (baseBean.retcode == -1) {
                    OptionalValue.empty()
                } else {

                    val type = object :
                        TypeToken<OtherWallpaperVideoListBean>() {}.type
                    val data: OtherWallpaperVideoListBean? = baseBean.data.getData(type)

                    if (data != null) {
                        Logger.info("other data old：$data")

                        val list =
                            ResourceAdapter.adapterSingleNetworkRequestToOtherWallpaper(groupKey, data.list)
                        list.forEach {
                            Logger.info("壁纸列表网络数据解析2：${it.langName}")
                        }
                        OptionalValue.of(list)
                    } else {
                        OptionalValue.of(emptyList())
                    }
                }
            }.subscribeOn(Schedulers.io())
    }

    /**
     * # resolveCallback
     *
     * 解析回调函数，根据给定的请求索引、请求大小、是否仅限缓存、格式、tag、场景等参数来处理回调逻辑
     *
     * @param requestIndex  请求索引
     * @param requestSize   请求大小
     * @param onlyCache     是否仅限缓存
     * @param format        格式
     * @param tag           tag
     * @param scene         场景
     */
    private fun resolveCallback(
        requestIndex: Int,
        requestSize: Int,
        onlyCache: Boolean,
        format: String,
        tag: String,
        scene: String,
    ) {
        Logger.info(
            "resolveCallback() called with: requestIndex = $requestIndex,"
                    + " requestSize = $requestSize,"
                    + " onlyCache = $onlyCache,"
                    + " format = $format,"
                    + " tag = $tag"
        )

        // 按场景、格式和标签筛选
        val predicate: (WallpaperBean) -> Boolean = { wallpaper ->
            (scene == "default" || wallpaper.scene == scene) &&
                    (format == "AllVideoFormat" || wallpaper.format == format) &&
                    (tag == "0" || wallpaper.tags?.any { it.id == tag } == true)
        }
        // A page size of -1 returns the whole filtered list. onlyCache chooses the persisted local
        // list over the remote list built since refresh.
        val fetch = if (onlyCache) {
            dataCache.fetchLocal(1, -1, predicate)
        } else {
            dataCache.fetchRemote(1, -1, predicate)
        }

        // Counts every page requested so far. For example, page 2 of size 10 wants 20; if the
        // filtered remote list holds only 14 after merging, noMore is true. Wallpapers the filter
        // drops therefore also bring noMore forward.
        val wantedSize = requestIndex * requestSize
        val actualSize = fetch.size
        Logger.info("resolveCallback() called,wantedSize $wantedSize, actualSize = $actualSize")

        val noMore = requestSize != -1 && actualSize < wantedSize
        mainHandler.post {
            callback.onUpdate(fetch, format, tag, scene, noMore)
        }
    }

    /**
     * # [actionToAging]
     *
     * 功能： 将 [wallpaperId] 对应的 [WallpaperBean] 的 localIsNew 置为 false，完成老化。
     *
     * 步骤:
     * 1. 从缓存中查找 [wallpaperId] 对应的对象。
     * 2. 如果找到，将其状态更新为已老化，并更新缓存和配置文件中的壁纸列表。
     *
     * @return 找到对应壁纸时返回 true，否则返回 false
     */
    fun actionToAging(wallpaperId: String): Boolean {
        val fetchSingle = dataCache.fetchSingle(wallpaperId)
        return if (fetchSingle != null) {
            // The cached instance is changed in place. update copies localIsNew from the entry it
            // replaces, which is this same object, so false is kept. updateSingle also appends the
            // wallpaper to the remote list when it is absent there, and writes the local list to
            // config.
            fetchSingle.localIsNew = false
            dataCache.updateSingle(fetchSingle)
            true
        } else {
            false
        }
    }

    /**
     * 功能：加载缓存数据。
     */
    fun loadCache() {
        Logger.info("loadMore() called with: format = $format, tag = $tag")

        // Page 1 with size -1 reports every matching local wallpaper, with noMore always false.
        resolveCallback(1, -1, true, format, tag, scene)
    }

    /**
     * 功能：加载更多资源文件数据。
     *
     * @param pageSize 每页大小
     */
    fun loadMore(
        pageSize: Int = DEFAULT_PAGE_SIZE,
    ) {
        Logger.info("loadMore() called with: pageSize = $pageSize"
                + " format = $format"
                + ", tag = $tag")

        // The lumi request takes no page parameters; the page index only feeds the noMore check.
        if (groupKey == "defaultGroup") {
            val requestLumiGroup = requestLumiGroup(scene)
            process(format, tag, scene, nextRequestPage(), pageSize, requestLumiGroup)
        } else {
            val requestGroup2 =
                requestOtherGroup(format, tag, nextRequestPage(), DEFAULT_PAGE_SIZE)
            process(format, tag, scene, nextRequestPage(), DEFAULT_PAGE_SIZE, requestGroup2)
        }
    }

    fun refresh(
        format: String = "AllVideoFormat",
        tag: String = "0",
        scene: String = "default",
    ) {
        Logger.info("refresh() called with: format = $format, tag = $tag")

        this.format = format
        this.tag = tag
        this.scene = scene

        // Only the remote list is cleared, so the next loadMore starts again at page 1. The
        // persisted local list and its isDelete and localIsNew flags stay.
        dataCache.reset()
    }
}
