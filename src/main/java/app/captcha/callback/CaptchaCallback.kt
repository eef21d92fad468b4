/*
 * Declares how a captcha flow reports back: a final result, or a created MMT bean whose handling
 * may throw JSONException; nested classes are ObserverMarker types, one carrying three validation
 * strings.
 */
package app.captcha.callback

import app.lifecycle.ObserverMarker
import com.landaren.desktopportal.bean.BaseBean
import com.landaren.desktopportal.manager.gee.bean.GeeCreateMMTBean
import org.json.JSONException

/**
 * @description 验证码回调接口
 */
interface CaptchaCallback {
    fun onResult(result: BaseBean<Any>)

    @Throws(JSONException::class)
    fun onCreateMMT(mmt: GeeCreateMMTBean)

    class EmptyCaptchaCallback : ObserverMarker

    class GeeTestResult(
        val geetest_challenge: String,
        val geetest_validate: String,
        val geetest_seccode: String
    ) : ObserverMarker
}
