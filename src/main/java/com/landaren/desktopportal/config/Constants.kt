/*
 * Shared string keys for preference storage and switches, numeric error codes for server replies,
 * and one fixed key string. Keys and values live together in one companion object, so Kotlin
 * callers write Constants.NAME, while Java callers reach them through the interface's Companion.
 * Changing a preference key string makes earlier saved values unreadable under the new name. The
 * error codes are plain Ints with no lookup table, so callers compare them directly against codes
 * returned by the server.
 */
package com.landaren.desktopportal.config

interface Constants {
    companion object {
        const val IS_LOG_OPEN_KEY = "is_log_open_key"
        const val IS_WOLF_LOG_OPEN_KEY = "is_wolf_log_open_key"
        const val IS_PUSH_OPEN_KEY = "is_push_open_key"
        const val API_ENV_KEY = "api_env_key"
        /**
         * Declared as Int rather than Long; 172800000 is below Int.MAX_VALUE (2147483647), so it
         * fits, and comparing it with a Long time value widens it to Long.
         */
        const val MIN_PERIOD_REQUEST_PERMISSION = 172800000
        /**
         * PRE_VERSION and TAG_ALL share the same string "0", so code comparing against one of them
         * also matches the other value.
         */
        const val PRE_VERSION = "0"
        const val TAG_ALL = "0"

        const val BLACKLIST_VERSION = "blacklist_version"

        //版本更新功能 保存报告的版本数据
        const val APP_UPDATE_REPORT_VERSION_DATA_KEY = "app_update_report_version_data_key"

        /**
         * The only positive code besides 400; every documented code below is stored as the
         * negative of the number in its comment, for example 201 is kept as -201.
         */
        const val ERROR_CODE_PASS_1 = 1


        /**
         * 论坛组错误码
         */
        /**
         * 400 请求参数错误
         */
        const val ERROR_CODE_PASS_400 = 400

        /**
         * 201	数据不存在
         */
        const val ERROR_CODE_PASS_201 = -201

        /**
         * 202	权限不足
         */
        const val ERROR_CODE_PASS_202 = -202

        /**
         * 206	参数错误
         */
        const val ERROR_CODE_PASS_206 = -206

        /**
         * 205	参数不合法
         */
        const val ERROR_CODE_PASS_205 = -205

        /**
         * 107	c参数错误
         */
        const val ERROR_CODE_PASS_107 = -107

        /**
         * 104	账号不存在
         */
        const val ERROR_CODE_PASS_104 = -104

        /**
         * 301	网络超时
         */
        const val ERROR_CODE_PASS_301 = -301

        /**
         * 303	操作太过频繁
         */
        const val ERROR_CODE_PASS_303 = -303

        /**
         * 421	资源过期或准备中
         */
        const val ERROR_CODE_PASS_421 = -421

        /**
         * 216	旧账号意见反馈接口需要验证码
         */
        const val ERROR_CODE_PASS_216 = -216

        /**
         * 217	验证码校验失败
         */
        const val ERROR_CODE_PASS_217 = -217

        /**
         * 228	旧账号创建反馈，需要进行实名认证
         */
        const val ERROR_CODE_PASS_228 = -228

        /**
         * 102	数据请求异常
         */
        const val ERROR_CODE_PASS_102 = -102

        /**
         * These four codes are negative and have no description; they follow the same sign rule as
         * the ones above.
         */
        const val ERROR_CODE_100 = -100

        const val ERROR_CODE_110 = -110

        const val ERROR_CODE_200 = -200

        const val ERROR_CODE_300 = -300

        /**
         * Preference keys from here down are raw strings; renaming one loses any value already
         * saved under the old key, because reads then fall back to their defaults.
         */
        const val SP_KEY_APP_AGREE_VERSION = "comm_app_agree_version"
        const val SP_KEY_APP_PRIVACY_VERSION = "comm_app_privacy_version"

        //第一次运行标记
        const val SP_KEY_APP_CRI_FIRST_RUN = "comm_app_cri_first_run"

        const val SP_KEY_APP_FIRST_RUN = "comm_app_first_run"
        const val SP_KEY_APP_USER_GUIDE_FIRST_SHOW = "comm_app_first_show_user_guide"
        const val SP_KEY_APP_WALLPAPER_PAGER_GUIDE_FIRST_SHOW = "comm_app_first_show_paper_guide"
        const val SP_KEY_APP_WALLPAPER_PAGER_GUIDE_VOLUME_FIRST_SHOW = "comm_app_first_show_paper_guide_volume"
        const val SP_KEY_MAIN_GUIDE_FIRST_SHOW = "main_app_first_show_paper_guide"
        /**
         * Unlike its neighbours, this key has no "comm_" or "main_" prefix and reuses its constant
         * name in lower case.
         */
        const val SP_KEY_MAIN_GUIDE_SET_WALLPAPER = "sp_key_main_guide_set_wallpaper"
        const val SP_KEY_APP_WALLPAPER_FIRST_SOFT_CODEC = "comm_app_first_soft_codec"
        const val SP_KEY_APP_FIRST_RUN_PERMISSION = "comm_app_first_run_permission"  // 第一次启动获取权限
        const val SP_KEY_APP_FIRST_COPY_ASSETS = "comm_app_first_copy_assets"  // 第一次拷贝Assets
        const val SP_KEY_APP_SPLASH_NEED_INCREASE_100 = "comm_app_splash_need_increase_100" //请求启动屏是否需要+100
        const val LAST_GET_COOKIE_TOKEN_TIME_KEY = "last_get_cookie_token_time_key" // 上次获取cookietoken的时间
        const val KEY_UPGRADE_STRATEGY_ID = "key_upgrade_strategy_id"
        const val KEY_RECORD_LAST_REQUEST_TIME_MS = "key_record_last_request_time_ms"

        const val BUGLY_APP_ID = "YOUR_BUGLY_APP_ID"

        const val PUSH_SWITCH = "push_switch" // 推送开关

        const val IS_EXCLUDE_FROM_RECENT = "is_exclude_from_recent" //是否从最近任务列表中排除

        /**
         * Key name for a saved connection flag; it is a key only and holds no state itself.
         */
        const val IS_JPUSH_CONNECTED = "is_jpush_connected" //Jpush 是否连接成功

        /**
         * Returns the same literal on every call; the embedded "\n" characters are part of the
         * returned text, so any parser of it must accept line breaks inside the Base64 body.
         */
        fun getRSA_PUB_KEY() : String{
            return "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDDvekdPMHN3AYhm/vktJT+YJr7cI5DcsNKqdsx5DZX0gDuWFuIjzdwButrIYPNmRJ1G8ybDIF7oDW2eEpm5sMbL9zs\n9ExXCdvqrn51qELbqj0XxtMTIpaCHFSI50PfPpTFV9Xt/hmyVwokoOXFlAEgCn+Q\nCgGs52bFoYMtyi+xEQIDAQAB\n"
        }
    }
}
