/*
 * Builds one Retrofit client lazily and hands out the DesktopApi made from it under several
 * accessor names. Each request goes through the URL rewrite, cookie and performance monitor
 * interceptors in the order they are added, with 15-second connect and read timeouts. Bodies are
 * parsed by JsonConverterFactory and returned as RxJava 2 types.
 */
package app.api

import app.net.json.JsonConverterFactory
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import wolf.monitor.WolfMonitor
import java.util.concurrent.TimeUnit

/**
 * 网络请求入口：DesktopApi 的每个接口都带 urlname 头，UrlRewriteInterceptor 把占位域名换成当前环境的域名
 */
object ApiManager {

    private val retrofit: Retrofit by lazy {
        val client = OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(15, TimeUnit.SECONDS)
            .addInterceptor(UrlRewriteInterceptor())
            .addInterceptor(CookieInterceptor())
            .addInterceptor(WolfMonitor.getPerformanceMonitor())
            .build()
        Retrofit.Builder()
            .baseUrl(ApiDomainKt.getAppEnvUrl(ApiDomain.DATA_API))
            .client(client)
            .addConverterFactory(JsonConverterFactory())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .build()
    }

    /**
     * Created on first use and then reused, so every accessor below returns this same instance.
     */
    val api: DesktopApi by lazy { retrofit.create(DesktopApi::class.java) }

    // The same DesktopApi under the names its callers use
    val instance: ApiManager
        get() = this

    fun getDesktopApi(): DesktopApi = api

    fun desktopApi(): DesktopApi = api

    fun getService(): DesktopApi = api
}
