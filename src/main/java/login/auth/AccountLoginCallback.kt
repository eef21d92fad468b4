/*
 * Declares the callbacks an account login screen implements: password login, mmt creation, cancel,
 * region choice and dismissal. The nested classes implement ObserverMarker and only carry
 * immutable values.
 */
package login.auth

import app.lifecycle.ObserverMarker
import com.landaren.desktopportal.login.bean.CreateMMTBean
import com.landaren.desktopportal.login.bean.LoginPwdBean
import org.json.JSONException

interface AccountLoginCallback {

    fun onPwdLogin(bean: LoginPwdBean)

    @Throws(JSONException::class)
    fun onCreateMmt(bean: CreateMMTBean)

    fun onCancel()

    fun onRegionSelected(position: Int)

    fun onDismiss()

    /**
     * regionType has a default, so callers may pass only prefix and areaCode.
     */
    class RegionInfo(
        val prefix: Int,
        val areaCode: Int,
        val regionType: String = ""
    ) : ObserverMarker

    class PasswordCaptchaParams(
        val account: String,
        val password: String,
        val needCaptcha: Boolean,
        val mmt_key: String,
        val geetest_challenge: String,
        val geetest_validate: String,
        val geetest_seccode: String
    ) : ObserverMarker

    /**
     * Has the same fields as PasswordCaptchaParams but is a separate type, so one cannot be passed
     * where the other is expected.
     */
    class PasswordLoginParams(
        val account: String,
        val password: String,
        val needCaptcha: Boolean,
        val mmt_key: String,
        val geetest_challenge: String,
        val geetest_validate: String,
        val geetest_seccode: String
    ) : ObserverMarker

    class ThirdPartyToken(
        val thirdparty: String,
        val access_token: String
    ) : ObserverMarker
}
