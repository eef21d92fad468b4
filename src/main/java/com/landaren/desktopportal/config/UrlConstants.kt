/*
 * Picks account, feedback and login page addresses for the environment stored in
 * CommConstants.CURRENT_APP_ENV, checking it on every call so a change at runtime takes effect at
 * once. Each getter maps the environment codes onto its own subset of addresses, and any code it
 * does not list falls to the live address. The same code can therefore give different tiers: with
 * CURRENT_APP_ENV = 1 (its value in beta builds), getFIND_ACCOUNT_URL returns the pre-release
 * page, while getPASSPORT_USER_AGREEMENT_URL_OVERSEA and getFEEDBACK_URL return the live ones. The
 * Twitter login address is built from the overseas account base.
 */
package com.landaren.desktopportal.config

object UrlConstants {

    /**
     * Maps the current environment to a find-account address: ONLINE to live, PRE_ONLINE to
     * pre-release, QA and SANDBOX to the QA page.
     */
    fun getFIND_ACCOUNT_URL(): String {

        var returnUrl = ""
        when (CommConstants.CURRENT_APP_ENV) {
            CommConstants.APP_ENV_ONLINE -> {
                returnUrl = LOGIN_FIND_ACCOUNT_ONLINE_URL
            }
            CommConstants.APP_ENV_PRE_ONLINE -> {
                returnUrl = LOGIN_FIND_ACCOUNT_PRE_URL
            }
            CommConstants.APP_ENV_QA -> {
                returnUrl = LOGIN_FIND_ACCOUNT_QA_URL
            }
            // Sandbox has no page of its own and reuses the QA address.
            CommConstants.APP_ENV_SANDBOX -> {
                returnUrl = LOGIN_FIND_ACCOUNT_QA_URL
            }
            else -> {
                returnUrl = LOGIN_FIND_ACCOUNT_ONLINE_URL
            }
        }
        return returnUrl
    }

    /**
     * Same environment mapping as getFIND_ACCOUNT_URL, but it returns the overseas forgot-password
     * pages instead.
     */
    fun getFIND_ACCOUNT_URL_OVERSEA(): String {

        var returnUrl = ""
        when (CommConstants.CURRENT_APP_ENV) {
            CommConstants.APP_ENV_ONLINE -> {
                returnUrl = LOGIN_FIND_ACCOUNT_ONLINE_URL_OVERSEA
            }
            CommConstants.APP_ENV_PRE_ONLINE -> {
                returnUrl = LOGIN_FIND_ACCOUNT_PRE_URL_OVERSEA
            }
            CommConstants.APP_ENV_QA -> {
                returnUrl = LOGIN_FIND_ACCOUNT_QA_URL_OVERSEA
            }
            CommConstants.APP_ENV_SANDBOX -> {
                returnUrl = LOGIN_FIND_ACCOUNT_QA_URL_OVERSEA
            }
            else -> {
                returnUrl = LOGIN_FIND_ACCOUNT_ONLINE_URL_OVERSEA
            }
        }
        return returnUrl
    }

    /**
     * Only QA gets the test page; PRE_ONLINE, SANDBOX and UE all fall to the live address, which
     * also serves as the base of the Twitter login URL.
     */
    fun getPASSPORT_USER_AGREEMENT_URL_OVERSEA(): String {

        var returnUrl = ""
        when (CommConstants.CURRENT_APP_ENV) {
            CommConstants.APP_ENV_ONLINE -> {
                returnUrl = "https://account-global.example"
            }
            CommConstants.APP_ENV_QA -> {
                returnUrl = "https://static-test-global.example/app/account-system-sea/index.html"
            }
            else -> {
                returnUrl = "https://account-global.example"
            }
        }
        return returnUrl
    }

    /**
     * 海外账号系统的 Twitter 登录页；登录后以 uniwebview 开头的地址带 accessToken 回跳
     */
    fun getTWITTER_LOGIN_URL(): String = getPASSPORT_USER_AGREEMENT_URL_OVERSEA() + "?type=sdk#/twitterLogin"

    /**
     * 官网地址
     */
    const val WEBSITE_OVERSEA = "https://site.example/#/"

    //国内 通行证平台用户协议地址
    const val PASSPORT_USER_AGREEMENT_URL_CHINA = "https://account-cn.example/?type=app#/agreement"

    // 找回账号页面
    private const val LOGIN_FIND_ACCOUNT_ONLINE_URL = "https://account-cn.example/#/findAccountGuide"
    private const val LOGIN_FIND_ACCOUNT_PRE_URL =
        "https://static-test-cn.example/portal/common/accountSystemPreFE/index.html#/findAccountGuide"
    private const val LOGIN_FIND_ACCOUNT_QA_URL =
        "https://static-test-cn.example/portal/common/accountSystemFE/index.html#/findAccountGuide"

    //海外 忘记密码
    private const val LOGIN_FIND_ACCOUNT_ONLINE_URL_OVERSEA = "https://account-global.example?type=sdk#/forgetPassword"
    private const val LOGIN_FIND_ACCOUNT_PRE_URL_OVERSEA = "https://static-test-global.example/app/account-system-sea/index.html?type=dp#/forgetPassword"
    private const val LOGIN_FIND_ACCOUNT_QA_URL_OVERSEA =
        "https://static-test-global.example/app/account-system-sea/index.html?type=dp#/forgetPassword"

    /**
     * 获取意见反馈 URL
     */
    fun getFEEDBACK_URL(): String {
        // Only QA selects the test host; every other code, PRE_ONLINE included, gets the live
        // feedback page.
        var returnUrl = ""
        when (CommConstants.CURRENT_APP_ENV) {
            CommConstants.APP_ENV_ONLINE -> {
                returnUrl = "https://static-cn.example/pc/event/desk-feedback-user/index.html"
            }
            CommConstants.APP_ENV_QA -> {
                returnUrl = "https://static-test-cn.example/pc/event/desk-feedback-user/index.html"
            }
            else -> {
                returnUrl = "https://static-cn.example/pc/event/desk-feedback-user/index.html"
            }
        }

        return returnUrl
    }

    /**
     * 获取意见反馈 URL
     */
    fun getFEEDBACK_URL_OVERSEA(): String {
        val returnUrl: String
        if (CommConstants.CURRENT_APP_ENV == CommConstants.APP_ENV_ONLINE) {
            returnUrl = "https://static-global.example/pc/event/desk-feedback-user/index.html"
        } else {
            returnUrl = "https://static-global.example/pc/event/desk-feedback-user/index.html"
        }

        return returnUrl
    }
}
