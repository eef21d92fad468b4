/*
 * Drives SMS-code login: page actions arrive through setPageStatusListener, are matched by their
 * CaptchaCallback subtype, and each one starts a single LoginCaptchaService request. Every request
 * runs through applySchedulers and reports its outcome to the view callback. Its subscription is
 * tied to the holder's lifecycleOwner, so it is released when that owner is destroyed. The service
 * is built lazily on the first request, and the presenter keeps no per-request state.
 */
package login.presenter

import app.lifecycle.LifeCycleOwnerHolder
import app.lifecycle.ObserverMarker
import app.lifecycle.disposeOnDestroy
import app.login.api.LoginCaptchaService
import app.net.error.ErrorConsumer
import app.util2.applySchedulers
import androidx.lifecycle.LifecycleOwner
import login.auth.CaptchaCallback

/**
 * 功能：短信验证码登录
 */
class CaptchaLoginPresenter(val view: CaptchaCallback): LifeCycleOwnerHolder(){

    val model: LoginCaptchaService by lazy { LoginCaptchaService() }

    override fun setPageStatusListener(action: ObserverMarker) {
        // The when is a statement with no else branch, so a marker of any other type is ignored
        // and starts no request and no callback.
        when(action){
            is CaptchaCallback.CaptchaVerifyData -> {
                loginWithMobCaptcha(action.action_type, action.mobile, action.mmt_key,
                        action.geetest_challenge, action.geetest_validate, action.geetest_seccode)
            }
            is CaptchaCallback.MobileCaptchaParams -> {
                createMobCaptcha(action.mobile, action.mobileCaptcha)
            }
            is CaptchaCallback.UidTicketPair -> {
                // UidTicketPair and UidLoginTicket carry the same two values but lead to different
                // service calls: fetchMultiToken here, and refreshMultiToken below with the view's
                // onCancel and onDismiss calls around it.
                loginMultiToken(action.uid, action.loginTicket)
            }
            is CaptchaCallback.UidLoginTicket -> {
                submitMultiToken(action.uid, action.loginTicket)
            }
        }
    }

    /**
     * 获取短信验证码
     * */
    private fun createMobCaptcha(mobile: String, mobileCaptcha: String) {
        model.createMobileCaptcha(mobile, mobileCaptcha).run {
            // run returns whatever applySchedulers returns, and the safe calls after it skip
            // subscribing and disposal if that result is null.
            this.applySchedulers()
        }?.subscribe({
            view.onCreateCaptchaResult(it)
        }, ErrorConsumer {
            // Failures of this request go to the view's onRegionSelected, the same error callback
            // loginWithMobCaptcha uses.
            view.onRegionSelected(it)
        })?.let {
            // The subscription is released when the lifecycle owner is destroyed; the cast throws
            // if the owner is not of type LifecycleOwner.
            it.disposeOnDestroy(lifecycleOwner as LifecycleOwner)
        }
    }

    /**
     * 短信登录
     * */
    private fun loginWithMobCaptcha(
            actionType: String,
            mobile: String,
            mmtKey: String,
            geetestChallenge: String,
            geetestValidate: String,
            geetestSeccode: String) {
        model.verifyMobileCaptcha(actionType, mobile, mmtKey, geetestChallenge, geetestValidate, geetestSeccode).run {
            this.applySchedulers()
        }?.subscribe({
            view.onMobileCaptchaResult(it)
        }, ErrorConsumer {
            view.onRegionSelected(it)
        })?.let {
            it.disposeOnDestroy(lifecycleOwner as LifecycleOwner)
        }
    }

    /**
     * 登录获取MultiToken
     * */
    private fun loginMultiToken(uid: String, loginTicket: String) {
        model.fetchMultiToken(uid, loginTicket).run {
            this.applySchedulers()
        }?.subscribe({
            // Only success reaches the view; failures go to a default ErrorConsumer with no view
            // callback, so the view hears nothing when the token fetch fails.
            view.onMultiTokenResult(it)
        }, ErrorConsumer())?.let {
            it.disposeOnDestroy(lifecycleOwner as LifecycleOwner)
        }
    }


    /**
     * 创建Multi-Token
     * */
    private fun submitMultiToken(uid: String, loginTicket: String) {
        // onCancel runs before the request starts, and both outcomes below call onDismiss, so the
        // pair stays matched whether the refresh succeeds or fails.
        view.onCancel()
        model.refreshMultiToken(uid, loginTicket).run {
            this.applySchedulers()
        }?.subscribe({
            // On success onDismiss runs before the token result is delivered.
            view.onDismiss()
            view.onMultiTokenResult(it)
        }, ErrorConsumer {
            view.onDismiss()
        })?.let {
            it.disposeOnDestroy(lifecycleOwner as LifecycleOwner)
        }
    }
}
