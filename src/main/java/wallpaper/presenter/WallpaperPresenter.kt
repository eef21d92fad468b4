/*
 * Loads wallpaper groups for the wallpaper screen and pushes them to View2 as tab items plus a
 * group list. Local data comes from WallpaperConfig.localAllGroupData through an Observable.create
 * subscriber. Remote data comes from the desktop API through createGroupObservable, whose mapper
 * also saves the groups back into WallpaperConfig. Each displayed result passes through
 * buildTabItems first, and showGroups gets false for local data and true for network data. Each
 * load method registers its subscription against the given context with
 * disposeOnDestroyByContext2.
 */
package wallpaper.presenter

import android.content.Context
import app.lifecycle.disposeOnDestroyByContext as disposeOnDestroyByContext2
import app.log.Logger
import app.util2.AppConfig
import app.util2.applySchedulers
import app.api.ApiManager
import wallpaper.contract.WallpaperContract.Presenter
import wallpaper.contract.WallpaperContract.View2
import app.image.glide.LogObserver
import app.image.glide.getCurrentName
import app.image.glide.onlyNetwork
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.landaren.desktopportal.bean.AESBean
import com.landaren.desktopportal.bean.BaseBean
import com.landaren.desktopportal.bean.WallpaperGroupBean
import com.landaren.desktopportal.bean.WallpaperGroupTabItemBean
import com.landaren.desktopportal.bean.wallpaperList.OtherWallpaperListBean
import com.landaren.desktopportal.config.ConfigManager
import com.landaren.desktopportal.config.ResourceAdapter
import com.landaren.desktopportal.config.WallpaperConfig
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import io.reactivex.ObservableSource
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers
import java.lang.reflect.Type

/**
 * 壁纸展示列表层
 */
class WallpaperPresenter(private val view: View2) : Presenter {


    private fun <T> parseJson(json: String, type: Type): T {
        return Gson().fromJson(json, type)
    }

    /**
     * 构建 Tab 项目列表
     * 转换 WallpaperGroupBean 为 WallpaperGroupTabItemBean
     * 包含：国际化名称、是否显示、新内容标识、默认选中等状态
     *
     * @param context 上下文
     * @param groups 壁纸组列表
     * @return Tab 项目列表
     */
    private fun buildTabItems(context: Context, groups: List<WallpaperGroupBean>): List<WallpaperGroupTabItemBean> {
        // Produces one tab per group in the same order. The red dot comes from the setting
        // config's record of new wallpaper for that group key, and the tab name is picked from
        // langName for the current context. An empty group list gives an empty tab list.
        return groups.map { group ->
            WallpaperGroupTabItemBean(
                id = group.key,
                tabName = group.langName.getCurrentName(context),
                isShowRedDot = ConfigManager.getSettingConfig(context).hasGroupNewWallpaper(group.key),
                isShow = group.isShow,
                isDefault = group.isDefault
            )
        }
    }

    /**
     * 过滤显示的壁纸组
     * 根据配置和默认规则决定哪些组应该显示
     * 
     * 注意：此方法已废弃，当前版本不进行过滤，显示所有组
     *
     * @param groups 原始壁纸组列表
     * @param config 壁纸配置对象
     * @return 过滤后的组列表
     */
    @Deprecated( "not filter channel, show all!")
    private fun filterGroups(groups:  List<WallpaperGroupBean>, config: WallpaperConfig): List<WallpaperGroupBean> {
        val settings = config.getAllSettingChanel()
        return groups.filter { group ->
            val setting = settings.find { it.key == group.key }
            val isShow = if (group.isDefault || setting == null) group.isShow else setting.isShow
            isShow
        }
    }

    /**
     * 把网络请求转换成WallpaperGroupBean
     * 支持预览模式和静态模式两种请求方式
     *
     * @param context 上下文
     * @return 网络请求 Observable
     */
    private fun createGroupObservable(context: Context): Observable<List<WallpaperGroupBean>> {
        // The endpoint depends on AppConfig.isPreview at call time. Mapping runs on the io
        // scheduler, and any request or mapping error, including a failure while saving groups, is
        // logged and replaced by an empty stream, so the observer then gets no onNext.
        return (if (AppConfig.isPreview) {
            // 预览模式
            ApiManager.getDesktopApi().requestOtherWallpaperGroupList()
        } else {
            // 静态模式
            ApiManager.getDesktopApi().requestOtherWallpaperGroupListStatic()
        }).map(NetworkListMapper(context))
            .onErrorResumeNext(ErrorToEmptyMapper)
            .subscribeOn(Schedulers.io())
    }

    /**
     * 将网络返回的数据解析为壁纸组列表，并保存到本地配置
     * */
    private class NetworkListMapper(private val context: Context) :
        Function<BaseBean<AESBean>, List<WallpaperGroupBean>> {
        /**
         * Reads the AESBean payload as OtherWallpaperListBean; when that yields null the mapper
         * returns an empty list, which, unlike an error, is still delivered to onNext.
         */
        override fun apply(it: BaseBean<AESBean>): List<WallpaperGroupBean> {
            val aes = it.data
            val wallpaperListBean: OtherWallpaperListBean? = aes.getData(
                object : TypeToken<OtherWallpaperListBean>() {}.type
            )

           return  wallpaperListBean?.let {
                Logger.info("fetchWallpaperGroupListFromNetwork11 $wallpaperListBean")
                val requestOtherWallpaperGroupList = requestWallpaperGroupList(context, it)
                Logger.info("fetchWallpaperGroupListFromNetwork22 $wallpaperListBean")
                requestOtherWallpaperGroupList
            } ?: listOf()
        }

        private fun requestWallpaperGroupList(
            context: Context,
            wallpaperListData: OtherWallpaperListBean
        ): List<WallpaperGroupBean> {
            // The converted groups are saved into the wallpaper config before they are returned,
            // so later local reads see what the network last delivered.
            val groups = ResourceAdapter.adapterSingleNetWorkRequestToWallpaperGroup(
                wallpaperListData.list
            )

            // 保存网络数据到本地配置
            val wallpaperConfig = ConfigManager.getWallpaperConfig(context)
            wallpaperConfig.saveGroupData(groups)

            return groups
        }
    }


    /**
     * 本地数据订阅器
     * 从配置文件中获取本地的壁纸组信息
     *
     */
    private class LocalDataSubscriber(private val config: WallpaperConfig) : ObservableOnSubscribe<List<WallpaperGroupBean>> {
        /**
         * Emits the stored groups once and never completes; an exception thrown by
         * localAllGroupData is passed on by Observable.create as onError.
         */
        override fun subscribe(emitter: ObservableEmitter<List<WallpaperGroupBean>>) {
            val groups = config.localAllGroupData
            emitter.onNext(groups)
        }
    }

    private class SafeLocalDataSubscriber(private val config: WallpaperConfig) : ObservableOnSubscribe<List<WallpaperGroupBean>> {
        override fun subscribe(emitter: ObservableEmitter<List<WallpaperGroupBean>>) {
            // Same single emission as LocalDataSubscriber, but a failed read is logged and
            // forwarded as onError only while the emitter is not disposed.
            try {
                Logger.debug("本地请本地请求数据求数据")
                val groups = config.localAllGroupData
                emitter.onNext(groups)

            } catch (e: Exception) {
                Logger.error("本地请求数据失败")
                if (!emitter.isDisposed) {
                    emitter.onError(e)
                }
            }
        }
    }

    /**
     * Returns the list unchanged, so the map step in loadLocalData alters nothing.
     */
    private object IdentityListMapper : Function<List<WallpaperGroupBean>, List<WallpaperGroupBean>> {
        override fun apply(it: List<WallpaperGroupBean>): List<WallpaperGroupBean> {
            return it
        }
    }

    private object ErrorToEmptyMapper : Function<Throwable, ObservableSource<out List<WallpaperGroupBean>>> {
        /**
         * Logs the throwable and completes without emitting, so a failed request triggers no view
         * call.
         */
        override fun apply(it: Throwable): Observable<List<WallpaperGroupBean>> {
            Logger.error("网络请求数据失败 $it")
            return Observable.empty()
        }
    }

    /**
     * Reads only the stored groups. The view gets tab items first, then the groups with
     * forceRefresh false; an empty stored list is still delivered as empty tabs and groups.
     */
    override fun loadLocalData(context: Context) {
        val settings = ConfigManager.getWallpaperConfig(context)


        val localObservable = Observable.create(LocalDataSubscriber(settings))
        Logger.info("Local本地请求数据 start")
        val observable = localObservable.map(IdentityListMapper)

        val disposable = observable.applySchedulers().subscribe(object : Consumer<List<WallpaperGroupBean>> {
            override fun accept(it: List<WallpaperGroupBean>) {
                val groupTabItems = buildTabItems(context, it)
                view.showTabItems(groupTabItems)
                view.showGroups(false, it)
                Logger.info("Local本地请求数据 end")
            }
        })
        disposable.disposeOnDestroyByContext2(context)
    }

    /**
     * Starts the local read and the network request together: the local result is shown with
     * forceRefresh false and the network result with true. Local callbacks call showGroups before
     * showTabItems, network callbacks the reverse.
     */
    override fun loadLocalAndRemoteData(context: Context) {
        val wallpaperConfig = ConfigManager.getWallpaperConfig(context)
        val netObservable = createGroupObservable(context)




        val localObservable = Observable.create(SafeLocalDataSubscriber(wallpaperConfig))


        val netObserver =  object : LogObserver<List<WallpaperGroupBean>>() {
            override fun onNext(groups: List<WallpaperGroupBean>) {
                val groupTabItems = buildTabItems(context, groups)
                view.showTabItems(groupTabItems)
                view.showGroups(true, groups)
            }
        }

        val disposable = localObservable.applySchedulers().subscribe(object : Consumer<List<WallpaperGroupBean>> {
            override fun accept(it: List<WallpaperGroupBean>) {
                val groupTabItems = buildTabItems(context, it)
                view.showGroups(false, it)
                view.showTabItems(groupTabItems)
            }
        })
        disposable.disposeOnDestroyByContext2(context)
        // Both subscriptions are registered against the context before the network observer is
        // handed to onlyNetwork.
        netObserver.disposeOnDestroyByContext2(context)

        netObserver.onlyNetwork(netObservable)
    }

    override fun loadRemoteData(context: Context) {
        // NetworkListMapper still saves the fetched groups into the wallpaper config, so they
        // appear on the next local load, while this observer makes no view call.
        val netObservable = createGroupObservable(context)


        val netObserver = object : LogObserver<List<WallpaperGroupBean>>() {
            override fun onNext(groups: List<WallpaperGroupBean>) {
                val groupTabItems = buildTabItems(context, groups)

            }
        }
        netObserver.disposeOnDestroyByContext2(context)
        netObserver.onlyNetwork(netObservable)
    }

    override fun refreshData(context: Context) {
        // Network-only reload shown with forceRefresh true; the apply block registers the observer
        // with the context before onlyNetwork receives it.
        val netObservable = createGroupObservable(context)

        val netObserver = object : LogObserver<List<WallpaperGroupBean>>() {
            override fun onNext(groups: List<WallpaperGroupBean>) {
                val groupTabItems = buildTabItems(context, groups)
                view.showTabItems(groupTabItems)
                view.showGroups(true, groups)
            }
        }.apply { disposeOnDestroyByContext2(context) }
        netObserver.onlyNetwork(netObservable)
    }
}
