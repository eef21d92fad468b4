/*
 * Presenter behind a wallpaper detail view: onOpen builds a WallpaperDataSource and
 * WallpaperConfig for a group key, and the data source pushes wallpaper pages back through the
 * callback object, which forwards them to the weakly held listener. Group labels load in two
 * passes: a lookup in the local config is shown first, then a network request mapped through
 * LabelListMapper is delivered and written back into the config. onOpen has to run before the
 * other calls, since the lateinit fields are set only there.
 */
package wallpaper.label.data

import android.content.Context
import app.api.ApiManager
import app.image.glide.LogObserver
import app.image.glide.onlyNetwork
import app.lifecycle.disposeOnDestroyByContext as registerToDestroy
import app.log.Logger
import app.util.OptionalValue
import app.util2.BuildApkConfig
import app.util2.applySchedulers
import app.wallpaper.detail.callback.WallpaperDetailCallbacks
import com.google.gson.reflect.TypeToken
import com.landaren.desktopportal.bean.AESBean
import com.landaren.desktopportal.bean.BaseBean
import com.landaren.desktopportal.bean.WallpaperBean
import com.landaren.desktopportal.bean.WallpaperGroupLabelBean
import com.landaren.desktopportal.bean.wallpaperList.LabelWallpaperListBean
import com.landaren.desktopportal.config.ResourceAdapter
import com.landaren.desktopportal.config.WallpaperConfig
import com.landaren.desktopportal.config.WallpaperDataSource
import io.reactivex.Observable
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers
import java.lang.ref.WeakReference

class WallpaperLabelPresenter : WallpaperDetailCallbacks.ViewCallback {
    private var appContext: Context? = null
    private lateinit var dataSource: WallpaperDataSource
    private lateinit var wallpaperConfig: WallpaperConfig
    /**
     * Held weakly so the presenter does not keep the view alive; onClose clears it, and every
     * delivery is silently skipped while it is null or collected.
     */
    private var viewRef: WeakReference<WallpaperDetailCallbacks.DataCallback>? = null

    /**
     * Stays "defaultGroup" until onOpen and is the key reported back with every view callback,
     * even when labels were loaded for a different channelKey.
     */
    var groupKey = "defaultGroup"

    // 分组当前格式
    private var formatFilter = "AllVideoFormat"

    // 分组当前标签
    private var tagFilter = "0"

    /**
     * Receives pages from the data source and hands the view a mutable copy of the list; if the
     * view is gone, the page is dropped and only a warning is logged.
     */
    private val callback = object : WallpaperDataSource.Callback {
        override fun onUpdate(
            list: List<WallpaperBean>,
            format: String,
            tag: String,
            scene: String,
            noMore: Boolean
        ) {
            viewRef?.get()?.apply {
                onWallpapersLoaded(list.toMutableList(), groupKey, format, tag, scene, noMore)
                Logger.info("onUpdate() called with: list = ${list.size}, format = $format, tag = $tag, noMore = $noMore")
            } ?: Logger.warn("onUpdate() called with: list = ${list.size}, format = $format, tag = $tag, noMore = $noMore, callback is null!!")
        }
    }

    /**
     * 为 [loadGroupLabels] 的 [networkDataRequest]参数
     */
    private object LabelListMapper :
        Function<BaseBean<AESBean>, OptionalValue<List<WallpaperGroupLabelBean>>> {

        /**
         * Subclassing TypeToken keeps the generic type LabelWallpaperListBean at runtime, so
         * getData can deserialize the payload into it.
         */
        class LabelListTypeToken : TypeToken<LabelWallpaperListBean>()

        /**
         * A payload that parses to null becomes an empty list rather than an error, so the network
         * consumer still gets one value.
         */
        override fun apply(it: BaseBean<AESBean>): OptionalValue<List<WallpaperGroupLabelBean>> {
            // 解析后的Resource类型的数据
            val remoteData =
                it.data.getData(LabelListTypeToken().type) as LabelWallpaperListBean?
            val list = remoteData?.let {
                Logger.info("LabelList remoteData: $remoteData")
                // 此处做翻译工作，转成面向新的bean
                ResourceAdapter.adapterSingleNetWorkRequestToLabelList(remoteData.format_stats)
            } ?: listOf()
            return OptionalValue.of(list)
        }
    }

    override fun onListenerSet(listener: WallpaperDetailCallbacks.DataCallback) {
        Logger.info("bindView() called with: view = $listener")
        viewRef = WeakReference(listener)
    }

    /**
     * Every call replaces the data source and config with new instances bound to this context and
     * group key.
     */
    override fun onOpen(context: Context, groupKey: String) {
        this.appContext = context
        this.groupKey = groupKey
        Logger.info("init() called with: context = $context, groupKey = $groupKey")
        dataSource = WallpaperDataSource(context, groupKey, callback)
        wallpaperConfig = WallpaperConfig(context)
    }

    /**
     * Does nothing until onOpen has stored a context; otherwise asks the data source for the next
     * page, which arrives through callback.onUpdate.
     */
    override fun onRetry() {
        appContext?.let {
            Logger.info("loadMoreList() called")
            dataSource.loadMore()
        }
    }

    override fun onClose() {
        Logger.info("unbindView() called")
        viewRef = null
    }

    /**
     * Has no context guard, so it needs onOpen to have initialized the lateinit dataSource first.
     */
    override fun onRefresh() {
        Logger.info("loadCacheList() called")
        dataSource.loadCache()
    }

    /**
     * The new filters are saved and passed to refresh before loadMore is called, so the following
     * load runs after the source has received them.
     */
    override fun onDetail(format: String, tag: String, scene: String) {
        Logger.info("refreshList() called with: format = $format, tag = $tag, scene = $scene")
        appContext?.let {
            //保存当前选择的 格式 和 标签
            formatFilter = format
            tagFilter = tag
            dataSource.refresh(format, tag, scene)

            dataSource.loadMore()
        }
    }

    override fun onSelect(wallpaperId: String) {
        dataSource.actionToAging(wallpaperId)
    }

    /**
     * Reloads labels for the current groupKey; it is a no-op before onOpen.
     */
    override fun onDismiss() {
        appContext?.let {
            loadLabels(it, groupKey)
            Logger.info("refreshLabel() called")
        }
    }

    /**
     * channelKey picks both the remote endpoint argument and the cached config entry.
     */
    fun loadLabels(context: Context, channelKey: String) {
        loadGroupLabels(
            context,
            channelKey,
            createNetworkRequest(context, channelKey),
            createLocalRequest(channelKey)
        )
    }

    private fun loadGroupLabels(
        context: Context,
        channelKey: String,
        networkDataRequest: Observable<OptionalValue<List<WallpaperGroupLabelBean>>>,
        localDataRequest: Observable<OptionalValue<List<WallpaperGroupLabelBean>>>
    ) {
        Logger.info("process() called with: context = $context, channelKey = $channelKey, networkDataRequest = $networkDataRequest")

        // 网络请求
        val networkDataConsumer = object : LogObserver<OptionalValue<List<WallpaperGroupLabelBean>>>() {
            override fun onNext(data: OptionalValue<List<WallpaperGroupLabelBean>>) {
                Logger.info("networkDataRequest onNext() called with: data = ${data.get()}")
                // dataRequest可能发射空数据
                if (data.isPresent) {
                    val list = data.get()
                    viewRef?.get()?.onGroupLabelsLoaded(true, groupKey, list.toMutableList(), null)
                    wallpaperConfig.updateGroupLabelList(channelKey, list)
                } else {
                    viewRef?.get()?.onGroupLabelsLoaded(true, groupKey, mutableListOf(), null)
                }
            }

            override fun onError(e: Throwable) {
                super.onError(e)
                Logger.info("onError() called with: e = ${e.stackTraceToString()}")
            }

            override fun onComplete() {
                super.onComplete()
                Logger.info("onComplete() called")
            }
        }

        // 尝试从缓存中获取, 并优先把缓存中的数据显示到界面上
        localDataRequest
            .applySchedulers()
            .subscribe { data ->
                // dataRequest可能发射空数据
                if (data.isPresent) {
                    // Only present cache data reaches the view, flagged false; for example, a key
                    // with no cached entry emits empty and nothing is shown until the network
                    // answers.
                    val list = data.get()
                    Logger.info("localDataRequest process() called with $list")
                    viewRef?.get()?.onGroupLabelsLoaded(false, groupKey, list.toMutableList(), null)
                }
            }
            .registerToDestroy(context)

        // 绑定订阅的生命周期,并进行请求
        networkDataConsumer.registerToDestroy(context)
        // The consumer is tied to the context's destruction before subscribing, so the request is
        // disposed with it.
        networkDataConsumer.onlyNetwork(networkDataRequest)
    }

    /**
     * 生成一个根据 [channelKey] 传入的值的 网络请求
     * 可能是动态标签的接口 也可能是静态标签的接口
     */
    private fun createNetworkRequest(
        context: Context,
        channelKey: String
    ): Observable<OptionalValue<List<WallpaperGroupLabelBean>>> {
        // Preview builds call the dynamic label endpoint, all others the static one; both results
        // go through LabelListMapper and are subscribed on the io scheduler.
        val requestLabelList = if (BuildApkConfig.isPreview()) {
            ApiManager.desktopApi().requestLabelList(channelKey)
        } else {
            ApiManager.desktopApi().requestLabelListStatic(channelKey)
        }
        return requestLabelList.map(LabelListMapper).subscribeOn(
            Schedulers.io()
        )
    }


    /**
     * 创建一个从本地根据 key 获取 标签列表的 request
     */
    private fun createLocalRequest(key: String): Observable<OptionalValue<List<WallpaperGroupLabelBean>>> {
        // Emits the labelItem of the first config group whose key matches, or an empty value when
        // no group matches or its labelItem is null; an exception is forwarded to onError only
        // while the emitter is not disposed.
        return Observable.create { emitter ->
            try {
                val nullableList =
                    wallpaperConfig.localAllGroupData.find { it.key == key }?.labelItem
                val optionalValue = nullableList?.let {
                    OptionalValue.of(it)
                } ?: OptionalValue.empty()
                emitter.onNext(optionalValue)
            } catch (e: Exception) {
                Logger.warn("本地请求数据失败")
                if (!emitter.isDisposed) {
                    emitter.onError(e)
                }
            }
        }
    }
}
