/*
 * Opens web and native pages for the app. openWebConfig requests a web configuration on RxJava
 * schedulers, from a live or static endpoint depending on preview mode. WebConfigConsumer turns
 * the AESBean payload into an OtherWebConfigBean and finds entries whose key equals the requested
 * suffix. It rebuilds each matching entry's URL with app and device parameters from
 * buildHtmlArguments, then opens it in the in-app web activity or an external browser.
 * openNativePage sends http links to the in-app web activity and routes other URIs by host.
 */
package app.web.navigation

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import app.api.ApiManager
import app.image.glide.systemLanguage
import app.lifecycle.disposeOnDestroy as disposeOnDestroy2
import app.log.Logger
import app.util.AppUtils as UrlUtils
import app.util2.AppChannel
import app.util2.AppConfig
import app.util2.applySchedulers
import app.util2.getApplication
import app.util2.parseUri
import app.util2.showToast
import app.util2.DeviceUtils
import com.google.gson.reflect.TypeToken
import com.landaren.desktopportal.bean.AESBean
import com.landaren.desktopportal.bean.BaseBean
import com.landaren.desktopportal.bean.wallpaperList.OtherWebConfigBean
import com.landaren.desktopportal.main.DesktopMainActivity
import com.landaren.desktopportal.ui.MiHoYoWebActivity
import io.reactivex.functions.Consumer

/**
 * @description web页面跳转器
 */
object WebNavigator {
    /**
     * Host value that openNativePage maps to the main desktop screen.
     */
    const val HOME_HOST = "home"


    /**
     * 用户服务协议
     */
    const val WEB_USER_AGREEMENT = "webuseragreement"

    /**
     * 隐私政策
     */
    const val WEB_PRIVACY = "webprivacy"

    /**
     * 帮助与反馈
     */
    const val WEB_PROBLEM = "webproblem"

    /**
     * 第三方SDK
     */
    const val WEB_THIRD_PARTY_SDK = "webThirdPartySDK"

    /**
     * 权限说明
     */
    const val WEB_PERMISSIONS = "webpermissions"

    /**
     * 个人信息收集清单
     */
    const val WEB_PERSONAL_INFO_COLLECT = "webPersonalInfoCollect"


    /**
     * Web通用参数
     */
    private fun buildHtmlArguments(): String {
        // Values are read fresh on each call from the application context; the returned string
        // starts with "&" so it can be appended right after an existing query parameter.
        val operatingSystem = DeviceUtils.osRelease
        val appId = AppConfig.appId
        val version = DeviceUtils.loadVersionName(getApplication())
        val deviceId = DeviceUtils.getDeviceId2(getApplication())
        val lang = getApplication().systemLanguage
        val deviceModel = DeviceUtils.modelName
        val buildType = AppChannel.getBuildTypeByAppChannel(getApplication())

        val htmlArguments =
            "&appid=$appId&operating_system=$operatingSystem&device_model=$deviceId&version=$version&device_type=mobile&lang=$lang&build_type=${buildType.value}&app_device_model=$deviceModel"
        Logger.d("Robin htmlArguments: $htmlArguments")
        return htmlArguments
    }

    /**
     * 请求web配置，找到urlEnd对应的链接后打开
     */
    fun openWebConfig(
        context: AppCompatActivity,
        urlEnd: String,
        inWebActivity: Boolean = true
    ) {
        // Preview builds query requestWebConfig and others query requestWebConfigStatic; both
        // share the same success and error consumers.
        val openWebConfigDisposable = (if (AppConfig.isPreview) {
                ApiManager.api.requestWebConfig()
            } else {
                ApiManager.api.requestWebConfigStatic()
            }).applySchedulers().subscribe(
            WebConfigConsumer(urlEnd, context, inWebActivity),
            ErrorLogConsumer
        )

        // The subscription is handed to disposeOnDestroy2 together with the activity that started
        // the request.
        openWebConfigDisposable.disposeOnDestroy2(context)
    }

    /**
     * 在浏览器打开链接，如果没有安装浏览器会提示【请安装系统浏览器后访问】
     *
     * @param context     Context
     * @param clickUrl    单击链接
     */
    fun openUrlInBrowser(context: Context, clickUrl: String) {
        // Any exception from startActivity, such as no app handling ACTION_VIEW for the URL, is
        // caught and shown as a toast instead of propagating.
        try {
            context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(clickUrl)))
        } catch (e: Exception) {
            Toast.makeText(context.applicationContext, "请安装系统浏览器后访问", Toast.LENGTH_SHORT)
                .show()
        }
    }

    private class WebConfigConsumer(
        private val urlEnd: String,
        private val context: AppCompatActivity,
        private val inWebActivity: Boolean
    ) : Consumer<BaseBean<AESBean>> {
        override fun accept(baseBean: BaseBean<AESBean>) {
            val data: AESBean = baseBean.data
            val otherWebConfigBean: OtherWebConfigBean? = data.getData(
                object : TypeToken<OtherWebConfigBean>() {}.type
            )
            Logger.d("Robin requestWebConfig webConfigBean: $otherWebConfigBean")
            // map is used only for its side effect. Every entry whose key equals urlEnd opens a
            // page, so duplicate keys open several pages, and a null bean or list opens nothing.
            otherWebConfigBean?.list?.map {
                try {
                    if (it.key == urlEnd) {
                        // For a value "base?q=1#/page", htmlUrl is "base" and htmlEnd is "page".
                        // The original query is dropped and replaced by app_id, lang and
                        // buildHtmlArguments, then "#/page" is added back. A value without "#/"
                        // throws on index 1, and the catch below only prints it.
                        val htmlUrl = it.value.split("?")[0]
                        val htmlEnd = it.value.split("#/")[1]
                        Logger.d("requestPrivacy: $htmlUrl    $htmlEnd")
                        val url =
                            "$htmlUrl?app_id=${AppConfig.appId}&lang=${context.systemLanguage}${buildHtmlArguments()}#/$htmlEnd"
                        Logger.d("Robin requestWebConfig url: $url")
                        if (inWebActivity) {
                            MiHoYoWebActivity.start(context, url)
                        } else {
                            openUrlInBrowser(context, url)
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * Request or parsing failures are only printed; the user gets no message.
     */
    private object ErrorLogConsumer : Consumer<Throwable> {
        override fun accept(t: Throwable) {
            t.printStackTrace()
        }
    }

    /**
     * 打开App内部的Native页面
     */
    fun openNativePage(context: Context, url: String?): Boolean {
        Logger.d("openNativePage : url -> $url")
        // Null or empty input is treated as not handled.
        if (url.isNullOrEmpty()) return false
        // 如果是Url开头
        if (UrlUtils.isHttpUrl(url)) {
            MiHoYoWebActivity.start(context, url)
            return true
        }

        // A null host falls into the else branch, the same as an unknown host, so the user is told
        // to upgrade and false is returned.
        when (parseUri(url)?.host) {
            /**
             * 主页面
             */
            HOME_HOST -> {
                DesktopMainActivity.Launcher.start(context)
                return true
            }
            else -> {
                showToast("当前版本不支持该功能，请升级到最新版本")
                return false
            }
        }
    }
}
