package app.api

import com.landaren.desktopportal.bean.AESBean
import com.landaren.desktopportal.bean.BaseBean
import com.landaren.desktopportal.bean.CloudConfigBean
import com.landaren.desktopportal.bean.IntranetBean
import com.landaren.desktopportal.login.bean.CreateMMTBean
import com.landaren.desktopportal.login.bean.LoginCreateMobCaptchaBean
import com.landaren.desktopportal.login.bean.LoginMobCaptchaBean
import com.landaren.desktopportal.login.bean.LoginPwdBean
import com.landaren.desktopportal.login.bean.MultiTokenBean
import com.landaren.desktopportal.login.bean.RegistrableDataBean
import com.landaren.desktopportal.manager.gee.bean.GeeCreateMMTBean
import com.landaren.desktopportal.manager.gee.bean.GeeVerificationVoBean
import com.landaren.desktopportal.ui.channel.bakup.CloudUploadData
import com.landaren.desktopportal.upgrade.entities.LatestAgreeBean
import com.landaren.desktopportal.upgrade.entities.LatestReleaseBean
import com.landaren.desktopportal.upgrade.entities.ReportStrategyVoBean

import app.util2.AppConfig
import app.util2.getApplication
import app.util2.DeviceUtils

import io.reactivex.Observable

import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Query
import retrofit2.http.Url

/**
 * Api - Retrofit注解
 */
interface DesktopApi {

    /**
     * 创建mmt信息
     *
     * @param sceneType 场景id
     * @param mmtType 类型, 0 登录， 1 注册， 2 重置pwd
     * @param region （目前是 cn 和 os 可选）
     * @param now now
     */
    @FormUrlEncoded
    @POST("Api/create_mmt")
    @Headers("urlname:API_LOGIN")
    fun requestCreateMMT(
        @Field("scene_type") sceneType: Int,
        @Field("mmt_type") mmtType: Int,
        @Field("region") region: String,
        @Field("now") now: Long = System.currentTimeMillis()
    ): Observable<CreateMMTBean>

    /**
     * 创建手机验证码
     *
     * @param actionType 意义不同: 登录: "login", 注册: "login", 重置pwd: "bind_login_mobile", 海外注册: "login"
     * @param mobile 手机号
     * @param mmtKey 登陆获取到的手机验证码字段
     * @param geetestChallenge 极验返回信息
     * @param geetestValidate 极验返回信息
     * @param geetestSeccode 极验返回信息
     * @param actionTicket
     * @param noSms 默认传false
     */
    @FormUrlEncoded
    @POST("Api/create_mobile_captcha")
    @Headers("urlname:API_LOGIN")
    fun requestMobileCaptcha(
        @Field("action_type") actionType: String,
        @Field("mobile") mobile: String,
        @Field("mmt_key") mmtKey: String,
        @Field("geetest_challenge") geetestChallenge: String,
        @Field("geetest_validate") geetestValidate: String,
        @Field("geetest_seccode") geetestSeccode: String,
        @Field("action_ticket") actionTicket: String = "",
        @Field("no_sms") noSms: Boolean = false
    ): Observable<LoginMobCaptchaBean>

    /**
     * 创建邮箱验证码
     *
     * @param actionType
     * @param email 邮箱
     * @param mmtKey 登陆获取到的手机验证码字段
     * @param geetestChallenge 极验返回信息
     * @param geetestValidate 极验返回信息
     * @param geetestSeccode 极验返回信息
     */
    @FormUrlEncoded
    @POST("Api/create_email_captcha")
    @Headers("urlname:API_LOGIN_OVERSEA")
    fun createEmailCaptcha(
        @Field("action_type") actionType: String,
        @Field("email") email: String,
        @Field("mmt_key") mmtKey: String,
        @Field("geetest_challenge") geetestChallenge: String,
        @Field("geetest_validate") geetestValidate: String,
        @Field("geetest_seccode") geetestSeccode: String
    ): Observable<LoginMobCaptchaBean>

    /**
     * 验证验证码
     */
    @Headers("urlname:API_BBS_TAKUMI")
    @POST("misc/api/verifyVerification")
    fun verifyVerification(@Body body: GeeVerificationVoBean): Observable<BaseBean<Any?>>

    /**
     * Fetches the data that starts a verification challenge. It takes no parameters, so every call
     * sends the same request. It is sent with the same urlname header as verifyVerification above,
     * so both halves of the challenge go through the same urlname route. The response comes back
     * as GeeCreateMMTBean itself, not wrapped in BaseBean like the other calls under this header.
     */
    @GET("misc/api/createVerification")
    @Headers("urlname:API_BBS_TAKUMI")
    fun createVerification(): Observable<GeeCreateMMTBean>

    /**
     * 用于http请求定位到内网环境
     */
    @GET
    fun getIntranet(@Url url: String): Observable<BaseBean<IntranetBean>>

    /**
     * 请求网页配置
     *
     * @param appId app-id
     * @param isPreview 预览包
     * @param version 版本
     */
    @GET("cls/backyard/api/listWebConf")
    @Headers("urlname:API_BBS_TAKUMI")
    fun requestWebConfig(
        @Query("app_id") appId: String = AppConfig.appId,
        @Query("is_preview") isPreview: Boolean = AppConfig.isPreview(),
        @Query("version") version: String = "2.2.1.73"
    ): Observable<BaseBean<AESBean>>

    /**
     * The whole CloudUploadData object becomes the request body through the Retrofit converter. No
     * app_id, preview flag or version query is added here, unlike the listing calls above that
     * fill those in from AppConfig. Whatever the server needs must already be inside the data
     * object. The result type is BaseBean<Any>, so callers should use only the envelope fields and
     * not rely on any typed payload.
     */
    @POST("cls/backyard/api/updateCloudConfig")
    @Headers("urlname:API_BBS_TAKUMI")
    fun updateCloudConfig(@Body data: CloudUploadData): Observable<BaseBean<Any>>

    /**
     * Unlike most calls in this interface, app_id has no default from AppConfig.appId, so
     * every caller must pass it explicitly. The parameter is a non-null String. An empty string is
     * still sent, as "app_id=" with no value, rather than being left out of the query.
     */
    @GET("cls/backyard/api/getCloudConfig")
    @Headers("urlname:API_BBS_TAKUMI")
    fun getCloudConfig(
        @Query("app_id") appId: String
    ): Observable<BaseBean<CloudConfigBean>>

    /**
     * 请求配置文件
     *
     * @param appId app-id
     * @param isPreview 预览包
     * @param version 版本
     */
    @GET("cls/backyard/api/getFSM")
    @Headers("urlname:API_BBS_TAKUMI")
    fun requestFsm(
        @Query("app_id") appId: String = AppConfig.appId,
        @Query("is_preview") isPreview: Boolean = AppConfig.isPreview(),
        @Query("version") version: String = "2.2.1.73"
    ): Observable<BaseBean<AESBean>>

    /**
     * 获取入围壁纸，包含分组显示
     *
     * @param appId 游戏id
     * @param isPreview 是否是预览包
     * @param wallpaperMode 1为热更，2为打包
     */
    @GET("cls/backyard/api/listVideoGroups")
    @Headers("urlname:API_BBS_TAKUMI")
    fun requestOtherWallpaperGroupList(
        @Query("app_id") appId: String = AppConfig.appId,
        @Query("is_preview") isPreview: Boolean = AppConfig.isPreview(),
        @Query("group_video_version") wallpaperMode: Int = AppConfig.getWallpaperMode()
    ): Observable<BaseBean<AESBean>>


    /**
     * 获取壁纸标签列表
     *
     * @param key mid
     * @param appId 游戏appid
     * @param isPreview 是否是预览包
     * @param wallpaperMode 壁纸模式1是热更,2是打包
     */
    @GET("cls/backyard/api/getVideoGroupStats")
    @Headers("urlname:API_BBS_TAKUMI")
    fun requestLabelList(
        @Query("key") key: String,
        @Query("app_id") appId: String = AppConfig.appId,
        @Query("is_preview") isPreview: Boolean = AppConfig.isPreview(),
        @Query("group_video_version") wallpaperMode: Int = AppConfig.getWallpaperMode()
    ): Observable<BaseBean<AESBean>>

    /**
     * 筛选壁纸
     * @param key 鉴权id
     * @param appId 游戏id
     * @param isPreview 是否是预览包
     * @param wallpaperMode 1为热更，2为打包
     * @param currentPage 当前页面
     * @param pageSize 当前页显示数量
     */
    @GET("cls/backyard/api/listGroupVideos")
    @Headers("urlname:API_BBS_TAKUMI")
    fun requestOtherWallpaperVideoList(
        @Query("key") key: String,
        @Query("app_id") appId: String = AppConfig.appId,
        @Query("is_preview") isPreview: Boolean = AppConfig.isPreview(),
        @Query("group_video_version") wallpaperMode: Int = AppConfig.getWallpaperMode(),
        @Query("format") format: String,
        @Query("tag") tag: String,
        @Query("current_page") currentPage: Int,
        @Query("page_size") pageSize: Int
    ): Observable<BaseBean<AESBean>>

    /**
     * 获取壁纸风格
     * @param appId app-id
     * @param isPreview 预览包
     * @param version 版本
     * @param isPad pad or not（是否ipad）
     * @param scene 查询场景
     */
    @GET("cls/backyard/api/listStyle")
    @Headers("urlname:API_BBS_TAKUMI")
    fun requestStyleWallpaperList(
        @Query("app_id") appId: String = AppConfig.appId,
        @Query("is_preview") isPreview: Boolean = AppConfig.isPreview(),
        @Query("version") version: String = "2.2.1.73",
        @Query("is_pad") isPad: Boolean = AppConfig.isPad(),
        @Query("scene") scene: String?
    ): Observable<BaseBean<AESBean>>


    /**
     * android、windows上报壁纸下载成功
     *
     * @param vid 分享视频vid
     * @param deviceId 设备id
     */
    @POST("cls/backyard/api/postVideoDownload")
    @Headers("urlname:API_BBS_TAKUMI")
    fun uploadVideoDownloadSuccess(
        @Query("vid") vid: String,
        @Query("device_id") deviceId: String = DeviceUtils.getDeviceId2(getApplication()),
        @Query("app_id") appId: String = AppConfig.appId,
        @Query("client_type") clientType: String = "Android"
    ): Observable<BaseBean<Any>>

    /**
     * android、windows上报壁纸设置成功
     *
     * @param vid 分享视频vid
     * @param deviceId 设备id
     */
    @POST("cls/backyard/api/postVideoSet")
    @Headers("urlname:API_BBS_TAKUMI")
    fun uploadVideoInstall(
        @Query("vid") vid: String,
        @Query("device_id") deviceId: String = DeviceUtils.getDeviceId2(getApplication()),
        @Query("app_id") appId: String = AppConfig.appId,
        @Query("client_type") clientType: String = "Android"
    ): Observable<BaseBean<Any>>


    /**
     * android、windows上报壁纸解析策略
     *
     * @param reportStrategyVo 上报内容
     */
    @POST("ptolemaios/api/reportStrategyData")
    @Headers("urlname:API_UPGRADE")
    fun reportStrategyData(@Body reportStrategyVo: ReportStrategyVoBean): Observable<BaseBean<Any?>>


    /**
     * 筛选壁纸
     * @param key 鉴权id
     * @param appId 游戏id
     * @param isPreview 是否是预览包
     * @param wallpaperMode 1为热更，2为打包
     * @param currentPage 当前页面
     * @param pageSize 当前页显示数量
     */
    @GET("cls/backyard/api/listGroupVideos")
    @Headers("urlname:API_TAKUMI")
    fun requestOtherWallpaperVideoListStatic(
        @Query("key") key: String,
        @Query("app_id") appId: String = AppConfig.appId,
        @Query("is_preview") isPreview: Boolean = AppConfig.isPreview(),
        @Query("group_video_version") wallpaperMode: Int = AppConfig.getWallpaperMode(),
        @Query("format") format: String,
        @Query("tag") tag: String,
        @Query("current_page") currentPage: Int,
        @Query("page_size") pageSize: Int
    ): Observable<BaseBean<AESBean>>

    /**
     * 获取入围壁纸，包含分组显示
     *
     * @param appId 游戏id
     * @param isPreview 是否是预览包
     * @param wallpaperMode 1为热更，2为打包
     */
    @GET("cls/backyard/api/listVideoGroups")
    @Headers("urlname:API_TAKUMI")
    fun requestOtherWallpaperGroupListStatic(
        @Query("app_id") appId: String = AppConfig.appId,
        @Query("is_preview") isPreview: Boolean = AppConfig.isPreview(),
        @Query("group_video_version") wallpaperMode: Int = AppConfig.getWallpaperMode()
    ): Observable<BaseBean<AESBean>>


    /**
     * 获取壁纸标签列表
     *
     * @param key mid
     * @param appId 游戏appid
     * @param isPreview 是否是预览包
     * @param wallpaperMode 壁纸模式1是热更,2是打包
     */
    @GET("cls/backyard/api/getVideoGroupStats")
    @Headers("urlname:API_TAKUMI")
    fun requestLabelListStatic(
        @Query("key") key: String,
        @Query("app_id") appId: String = AppConfig.appId,
        @Query("is_preview") isPreview: Boolean = AppConfig.isPreview(),
        @Query("group_video_version") wallpaperMode: Int = AppConfig.getWallpaperMode()
    ): Observable<BaseBean<AESBean>>


    /**
     * 请求配置文件
     *
     * @param appId app-id
     * @param isPreview 预览包
     * @param version 版本
     */
    @GET("cls/backyard/api/getFSM")
    @Headers("urlname:API_TAKUMI")
    fun requestFsmStatic(
        @Query("app_id") appId: String = AppConfig.appId,
        @Query("is_preview") isPreview: Boolean = AppConfig.isPreview(),
        @Query("version") version: String = "2.2.1.73"
    ): Observable<BaseBean<AESBean>>

    /**
     * 请求网页配置
     *
     * @param appId app-id
     * @param isPreview 预览包
     * @param version 版本
     */
    @GET("cls/backyard/api/listWebConf")
    @Headers("urlname:API_TAKUMI")
    fun requestWebConfigStatic(
        @Query("app_id") appId: String = AppConfig.appId,
        @Query("is_preview") isPreview: Boolean = AppConfig.isPreview(),
        @Query("version") version: String = "2.2.1.73"
    ): Observable<BaseBean<AESBean>>

    /**
     * 获取壁纸风格
     * @param appId app-id
     * @param isPreview 预览包
     * @param version 版本
     * @param isPad pad or not（是否ipad）
     * @param scene 查询场景
     */
    @GET("cls/backyard/api/listStyle")
    @Headers("urlname:API_TAKUMI")
    fun requestStyleWallpaperListStatic(
        @Query("app_id") appId: String = AppConfig.appId,
        @Query("is_preview") isPreview: Boolean = AppConfig.isPreview(),
        @Query("version") version: String = "2.2.1.73",
        @Query("is_pad") isPad: Boolean = AppConfig.isPad(),
        @Query("scene") scene: String?
    ): Observable<BaseBean<AESBean>>

    /**
     * 用于请求用户协议版本
     */
    @GET("cls/backyard/api/getUserAgreementVersions")
    @Headers("urlname:API_TAKUMI")
    fun getUserAgreementVersions(
        @Query("app_id") appId: String
    ): Observable<LatestAgreeBean>

    // --------------- 升级 ---------------
    /**
     * 请求上次更新信息
     */
    @GET("ptolemaios/api/getLatestRelease")
    @Headers("urlname:API_UPGRADE")
    fun getLatestRelease(): Observable<LatestReleaseBean>

    // --------------- 登录新增 ---------------

    /**
     * 根据手机验证码登录
     *
     * @param mobile 手机号码
     * @param mobileCaptcha 手机验证码
     */
    @GET("Api/login_by_mobilecaptcha")
    @Headers("urlname:API_LOGIN")
    fun loginByMobileCaptcha(
        @Query("mobile") mobile: String,
        @Query("mobile_captcha") mobileCaptcha: String
    ): Observable<LoginCreateMobCaptchaBean>

    /**
     * 根据密码登录
     *
     * @param account 帐号
     * @param password 密码
     * @param mmtKey 验证类型，这里是geetest
     * @param geetestChallenge 极验返回信息
     * @param geetestValidate 极验返回信息
     * @param geetestSeccode 极验返回信息
     */
    @FormUrlEncoded
    @POST("Api/login_by_password")
    @Headers("urlname:API_LOGIN")
    fun loginByPassword(
        @Field("account") account: String,
        @Field("password") password: String,
        @Field("is_crypto") isCrypto: Boolean,
        @Field("mmt_key") mmtKey: String,
        @Field("geetest_challenge") geetestChallenge: String,
        @Field("geetest_validate") geetestValidate: String,
        @Field("geetest_seccode") geetestSeccode: String
    ): Observable<LoginPwdBean>

    /**
     * 海外 - 根据密码登录
     */
    @FormUrlEncoded
    @POST("Api/login_by_password")
    @Headers("urlname:API_LOGIN_OVERSEA")
    fun loginByPasswordOversea(
        @Field("account") account: String,
        @Field("password") password: String,
        @Field("is_crypto") isCrypto: Boolean,
        @Field("mmt_key") mmtKey: String,
        @Field("geetest_challenge") geetestChallenge: String,
        @Field("geetest_validate") geetestValidate: String,
        @Field("geetest_seccode") geetestSeccode: String
    ): Observable<LoginPwdBean>

    /**
     * 使用 login_ticket 兑换 multi_token（含 stoken / cookie_token / ltoken / ltuid / mid / stuid）
     *
     * @param uid 用户 mid
     * @param loginTicket 登陆凭证
     * @param tokenTypes 返回哪些token
     */
    @GET("auth/api/getMultiTokenByLoginTicket")
    @Headers("urlname:API_GET_TOKEN")
    fun requestMultiTokenByLoginTicket(
        @Query("uid") uid: String,
        @Query("login_ticket") loginTicket: String,
        @Query("token_types") tokenTypes: Int = 3
    ): Observable<MultiTokenBean>

    /**
     * This is a GET with the email in the query string, so Retrofit URL-encodes it into the URL
     * instead of sending it as a form field like the register and captcha calls. It uses the
     * API_LOGIN_OVERSEA urlname header, the same as createEmailCaptcha and requestRegisterOversea,
     * so all email-based calls share one urlname value. The response is RegistrableDataBean
     * directly, not a BaseBean wrapper.
     */
    @GET("Api/is_email_registrable")
    @Headers("urlname:API_LOGIN_OVERSEA")
    fun isEmailRegistrable(@Query("email") email: String): Observable<RegistrableDataBean>

    /**
     * 用于手机号码注册
     *
     * @param mobile 手机号码
     * @param mobileCaptcha 手机验证码
     * @param password 注册密码
     * @param t 当前时间戳 毫秒
     * @param notLogin 是否直接登陆 0：暂不 1：直接
     */
    @FormUrlEncoded
    @POST("Api/regist_by_mobile")
    @Headers("urlname:API_LOGIN")
    fun requestRegister(
        @Field("mobile") mobile: String,
        @Field("mobile_captcha") mobileCaptcha: String,
        @Field("password") password: String,
        @Field("t") t: Long = System.currentTimeMillis(),
        @Field("not_login") notLogin: Int = 0,
        @Field("is_crypto") isCrypto: Boolean = true
    ): Observable<LoginCreateMobCaptchaBean>

    /**
     * 根据三方授权码登录
     *
     * @param thirdparty 三方平台名称
     * @param accessToken 三方授权码
     */
    @FormUrlEncoded
    @POST("Api/login_by_thirdparty")
    @Headers("urlname:API_LOGIN_OVERSEA")
    fun loginByThirdparty(
        @Field("thirdparty") thirdparty: String,
        @Field("access_token") accessToken: String
    ): Observable<LoginPwdBean>

    /**
     * 海外登录 - 使用 login_ticket 兑换 multi_token（含 stoken / cookie_token / ltoken / ltuid / mid / stuid）
     *
     * @param uid 用户 mid
     * @param loginTicket 登陆凭证
     * @param tokenTypes 返回哪些token
     */
    @GET("account/auth/api/getMultiTokenByLoginTicket")
    @Headers("urlname:API_GET_TOKEN")
    fun requestMultiTokenByLoginTicketOversea(
        @Query("uid") uid: String,
        @Query("login_ticket") loginTicket: String,
        @Query("token_types") tokenTypes: Int = 3
    ): Observable<MultiTokenBean>

    /**
     * 用于邮箱注册
     *
     * @param email 邮箱
     * @param captcha 邮箱验证码
     * @param password 注册密码
     */
    @FormUrlEncoded
    @POST("Api/regist_by_email")
    @Headers("urlname:API_LOGIN_OVERSEA")
    fun requestRegisterOversea(
        @Field("email") email: String,
        @Field("captcha") captcha: String,
        @Field("password") password: String,
        @Field("is_crypto") isCrypto: Boolean = true
    ): Observable<LoginCreateMobCaptchaBean>
}
