/*
 * Runs the registration steps: setPageStatusListener maps each RegisterCallback marker to one
 * RegisterService call, and register and verifyGeetest can also be called directly because they
 * are public. Every call passes through applySchedulers and sends its result to the view, while
 * every failure goes to onErrorCode. Each subscription is disposed when lifecycleOwner is
 * destroyed. Two success callbacks are shared: registerByEmail and registerByMobile both report
 * through onCreateCaptchaResult, and requestEmailCaptcha and requestMobileCaptcha both report
 * through onMobileCaptchaResult. The service is created lazily on the first request.
 */
package login.presenter

import app.lifecycle.LifeCycleOwnerHolder
import app.lifecycle.ObserverMarker
import app.lifecycle.disposeOnDestroy
import app.login.api.RegisterService
import app.net.error.ErrorConsumer
import app.util2.applySchedulers
import androidx.lifecycle.LifecycleOwner
import login.auth.RegisterCallback

class RegisterPresenter(val view: RegisterCallback): LifeCycleOwnerHolder() {

    val model by lazy { RegisterService() }

    override fun setPageStatusListener(action: ObserverMarker) {
        // Marker types not listed here start no request.
        when(action){
            is RegisterCallback.CaptchaRequest -> {
                verifyGeetest(action.action_type, action.mobile,
                    action.mmt_key, action.geetest_challenge,
                    action.geetest_validate, action.geetest_seccode)
            }
            is RegisterCallback.MobilePasswordParams -> {
                register(action.mobile, action.mobileCaptcha, action.password)
            }
            is RegisterCallback.MobileRegisterParams -> {
                sendRegisterCaptcha(action.mobile, action.mobileCaptcha, action.password)
            }
            is RegisterCallback.CaptchaSubmitParams -> {
                // The seccode value is read from the marker's geetest_seccod field.
                registerWithCaptcha(action.action_type, action.mobile, action.mmt_key, action.geetest_challenge, action.geetest_validate, action.geetest_seccod)
            }
            is RegisterCallback.MobileParams -> {
                fetchRegistrable(action.mobile)
            }
        }
    }

    /**
     * 查询是否可注册
     * */
    private fun fetchRegistrable(mobile: String) {
        // The safe call skips scheduling, subscription and disposal when checkEmailRegistrable
        // returns null; every service call in this class follows the same pattern.
        model.checkEmailRegistrable(mobile)?.run {
            this.applySchedulers()
        }?.subscribe({
            view.onRegistrableData(it)
        }, ErrorConsumer {
            view.onErrorCode(it)
        })?.let {
            it.disposeOnDestroy(lifecycleOwner as LifecycleOwner)
        }
    }

    /**
     * 邮箱申请注册并发送注册验证码
     * */
    private fun sendRegisterCaptcha(mobile: String, mobileCaptcha: String, password: String) {
        // The mobile value is sent as the first argument of registerByEmail, followed by the
        // captcha and password in the order they were received.
        model.registerByEmail(mobile, mobileCaptcha, password)?.run {
            this.applySchedulers()
        }?.subscribe({
            view.onCreateCaptchaResult(it)
        }, ErrorConsumer {
            view.onErrorCode(it)
        })?.let {
            it.disposeOnDestroy(lifecycleOwner as LifecycleOwner)
        }
    }

    /**
     * 邮箱申请注册并发送注册验证码
     * */
    private fun registerWithCaptcha(
        actionType: String,
        mobile: String,
        mmtKey: String,
        geetestChallenge: String,
        geetestValidate: String,
        geetestSeccode: String) {
        model.requestEmailCaptcha(actionType, mobile, mmtKey,
            geetestChallenge, geetestValidate, geetestSeccode)?.run {
            this.applySchedulers()
        }?.subscribe({
            view.onMobileCaptchaResult(it)
        }, ErrorConsumer {
            view.onErrorCode(it)
        })?.let {
            it.disposeOnDestroy(lifecycleOwner as LifecycleOwner)
        }
    }

    /**
     * 手机号注册
     * */
    fun register(mobile: String, mobileCaptcha: String, password: String) {
        // Success is reported through onCreateCaptchaResult, the same callback sendRegisterCaptcha
        // uses, so the view handles both registration results in one place.
        model.registerByMobile(mobile, mobileCaptcha, password)?.run {
            this.applySchedulers()
        }?.subscribe({
            view.onCreateCaptchaResult(it)
        }, ErrorConsumer {
            view.onErrorCode(it)
        })?.let {
            // The subscription is tied to the lifecycle owner and is disposed on destroy; the cast
            // to LifecycleOwner throws for another owner type.
            it.disposeOnDestroy(lifecycleOwner as LifecycleOwner)
        }
    }

    /**
     * The snake_case parameter names match the CaptchaRequest fields that setPageStatusListener
     * passes in, and they are forwarded to requestMobileCaptcha in the same order.
     */
    fun verifyGeetest(action_type: String, mobile: String, mmt_key: String,
                      geetest_challenge: String, geetest_validate: String, geetest_seccode: String) {
        model.requestMobileCaptcha(
            action_type, mobile, mmt_key, geetest_challenge, geetest_validate, geetest_seccode)?.run {
            this.applySchedulers()
        }?.subscribe({
            view.onMobileCaptchaResult(it)
        }, ErrorConsumer {
            view.onErrorCode(it)
        })?.let {
            it.disposeOnDestroy(lifecycleOwner as LifecycleOwner)
        }
    }
}
