/*
 * Handles password-based login steps: setPageStatusListener matches the incoming
 * AccountLoginCallback marker and starts one LoginPasswordService request for it. The service is
 * built lazily on first use. Each request passes through applySchedulers and hands its result to a
 * view callback, and its subscription is tied to lifecycleOwner so it is disposed on destroy.
 * Three of the four paths report success through onPwdLogin. Only the region path, which calls
 * createMMT, reports through onCreateMmt.
 */
package login.presenter

import app.lifecycle.LifeCycleOwnerHolder
import app.lifecycle.ObserverMarker
import app.lifecycle.disposeOnDestroy
import app.login.api.LoginPasswordService
import app.net.error.ErrorConsumer
import app.util2.applySchedulers
import androidx.lifecycle.LifecycleOwner
import login.auth.AccountLoginCallback

class PasswordLoginPresenter(val view: AccountLoginCallback): LifeCycleOwnerHolder() {

    val model by lazy { LoginPasswordService() }

    override fun setPageStatusListener(action: ObserverMarker) {
        // Markers of other types match no branch and are dropped silently.
        when(action){
            is AccountLoginCallback.RegionInfo -> {
                createMmt(action.prefix, action.areaCode, action.regionType)
            }
            is AccountLoginCallback.PasswordCaptchaParams -> {
                // PasswordCaptchaParams goes to loginWithPasswordMmt, which calls
                // loginWithPasswordGeetest. PasswordLoginParams goes to loginWithPasswordCaptcha,
                // which calls verifyPasswordGeetest. Both receive the same seven fields in the
                // same order.
                loginWithPasswordMmt(action.account, action.password,
                    action.needCaptcha, action.mmt_key, action.geetest_challenge,
                    action.geetest_validate, action.geetest_seccode)
            }
            is AccountLoginCallback.PasswordLoginParams -> {
                loginWithPasswordCaptcha(action.account, action.password,
                    action.needCaptcha, action.mmt_key, action.geetest_challenge,
                    action.geetest_validate, action.geetest_seccode)
            }
            is AccountLoginCallback.ThirdPartyToken -> {
                // The ThirdPartyToken fields become the platform and access token of
                // loginWithPassword, not an account and password.
                loginWithPassword(action.thirdparty, action.access_token)
            }
        }
    }



    /**
     * 获取极验信息
     * */
    private fun createMmt(prefix: Int, areaCode: Int, regionType: String) {
        // createMMT is reached with a safe call here, so a null result skips scheduling,
        // subscription and disposal.
        model.createMMT(prefix, areaCode, regionType)?.run {
            this.applySchedulers()
        }?.subscribe({
            // Failures reach only the default ErrorConsumer; the view gets no error callback for
            // this step.
            view.onCreateMmt(it)
        }, ErrorConsumer())?.let {
            // Disposed with the lifecycle owner; the cast to LifecycleOwner throws if the owner is another
            // type.
            it.disposeOnDestroy(lifecycleOwner as LifecycleOwner)
        }
    }

    /**
     * 密码登录
     * */
    private fun loginWithPassword(platform: String, accessToken: String) {
        // onCancel is called before the request. onDismiss then follows on either outcome: after
        // onPwdLogin on success, and before onRegionSelected on failure.
        view.onCancel()
        model.loginWithPassword(platform, accessToken).run {
            this.applySchedulers()
        }?.subscribe({
            view.onPwdLogin(it)
            view.onDismiss()
        }, ErrorConsumer {
            view.onDismiss()
            view.onRegionSelected(it)
        })?.let {
            it.disposeOnDestroy(lifecycleOwner as LifecycleOwner)
        }
    }

    /**
     * 密码登录
     * */
    private fun loginWithPasswordMmt(
        account: String,
        password: String,
        needCaptcha: Boolean,
        mmtKey: String,
        geetestChallenge: String,
        geetestValidate: String,
        geetestSeccode: String) {
        model.loginWithPasswordGeetest(account, password, needCaptcha, mmtKey,
            geetestChallenge, geetestValidate, geetestSeccode).run {
            this.applySchedulers()
        }?.subscribe({
            view.onPwdLogin(it)
        }, ErrorConsumer {
            // As in the other password paths, errors are routed to onRegionSelected rather than to
            // a separate login error callback.
            view.onRegionSelected(it)
        })?.let {
            it.disposeOnDestroy(lifecycleOwner as LifecycleOwner)
        }
    }

    /**
     * 密码登录
     * */
    private fun loginWithPasswordCaptcha(
        account: String,
        password: String,
        needCaptcha: Boolean,
        mmtKey: String,
        geetestChallenge: String,
        geetestValidate: String,
        geetestSeccode: String) {
        model.verifyPasswordGeetest(account, password, needCaptcha, mmtKey,
            geetestChallenge, geetestValidate, geetestSeccode).run {
            this.applySchedulers()
        }?.subscribe({
            view.onPwdLogin(it)
        }, ErrorConsumer {
            view.onRegionSelected(it)
        })?.let {
            it.disposeOnDestroy(lifecycleOwner as LifecycleOwner)
        }
    }
}
