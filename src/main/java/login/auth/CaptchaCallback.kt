/*
 * Declares a captcha callback that also extends PageStatusListener. It receives results for mobile
 * captcha, multi-token and captcha-creation requests, plus cancel, region and dismiss events. The
 * nested classes implement ObserverMarker and only hold immutable request values.
 */
package login.auth

import app.lifecycle.ObserverMarker
import app.lifecycle.PageStatusListener
import com.landaren.desktopportal.login.bean.LoginCreateMobCaptchaBean
import com.landaren.desktopportal.login.bean.LoginMobCaptchaBean
import com.landaren.desktopportal.login.bean.MultiTokenBean

/**
 * 验证码回调
 */
interface CaptchaCallback : PageStatusListener {
    fun onCancel()

    fun onRegionSelected(position: Int)

    fun onMobileCaptchaResult(result: LoginMobCaptchaBean)

    fun onMultiTokenResult(result: MultiTokenBean)

    fun onCreateCaptchaResult(result: LoginCreateMobCaptchaBean)

    fun onDismiss()

    class MobileCaptchaParams(
        val mobile: String,
        val mobileCaptcha: String
    ) : ObserverMarker

    class CaptchaVerifyData(
        val action_type: String,
        val mobile: String,
        val mmt_key: String,
        val geetest_challenge: String,
        val geetest_validate: String,
        val geetest_seccode: String
    ) : ObserverMarker

    class UidTicketPair(
        val uid: String,
        val loginTicket: String
    ) : ObserverMarker

    /**
     * Has the same fields as UidTicketPair yet is a distinct class, so the two are not
     * interchangeable.
     */
    class UidLoginTicket(
        val uid: String,
        val loginTicket: String
    ) : ObserverMarker
}
