/*
 * Declares a registration page callback that receives an error code, registrable data, and the
 * results of mobile-captcha and captcha-creation requests. The nested classes implement
 * ObserverMarker and carry immutable values for the captcha, mobile-number and password steps.
 */
package login.auth

import app.lifecycle.ObserverMarker
import com.landaren.desktopportal.login.bean.LoginCreateMobCaptchaBean
import com.landaren.desktopportal.login.bean.LoginMobCaptchaBean
import com.landaren.desktopportal.login.bean.RegistrableDataBean

/**
 * 注册页回调
 */
interface RegisterCallback {

    /**
     * Receives a bare Int; nothing here maps codes to meanings.
     */
    fun onErrorCode(code: Int)

    fun onRegistrableData(data: RegistrableDataBean)

    fun onMobileCaptchaResult(result: LoginMobCaptchaBean)

    fun onCreateCaptchaResult(result: LoginCreateMobCaptchaBean)

    class CaptchaRequest(
        val action_type: String,
        val mobile: String,
        val mmt_key: String,
        val geetest_challenge: String,
        val geetest_validate: String,
        val geetest_seccode: String
    ) : ObserverMarker

    /**
     * Mirrors CaptchaRequest's fields, except that the last one is named geetest_seccod, so code
     * reading it by name must use that spelling.
     */
    class CaptchaSubmitParams(
        val action_type: String,
        val mobile: String,
        val mmt_key: String,
        val geetest_challenge: String,
        val geetest_validate: String,
        val geetest_seccod: String
    ) : ObserverMarker

    class MobileParams(
        val mobile: String
    ) : ObserverMarker

    class MobilePasswordParams(
        val mobile: String,
        val mobileCaptcha: String,
        val password: String
    ) : ObserverMarker

    /**
     * Has the same fields as MobilePasswordParams but is a separate type.
     */
    class MobileRegisterParams(
        val mobile: String,
        val mobileCaptcha: String,
        val password: String
    ) : ObserverMarker
}
