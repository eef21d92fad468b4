/*
 * Makes the two captcha requests for a CaptchaCallback view and chooses between them by the marker
 * type given to setPageStatusListener. EmptyCaptchaCallback fetches challenge data for
 * onCreateMMT. GeeTestResult submits the answer strings, and the reply goes to onResult. Any other
 * marker is ignored. Both requests use applySchedulers, send errors to ErrorConsumer and are
 * disposed with the lifecycle owner.
 */
package gee.verify.presenter

import androidx.lifecycle.LifecycleOwner
import app.lifecycle.LifeCycleOwnerHolder
import app.lifecycle.ObserverMarker
import app.lifecycle.disposeOnDestroy
import app.net.error.ErrorConsumer
import app.util2.applySchedulers
import app.geetest.api.GeetestApi
import app.captcha.callback.CaptchaCallback

/**
 * 在极验的时候使用，主要用于完成验证的请求
 */
class GeeVerifyPresenter(val view: CaptchaCallback) : LifeCycleOwnerHolder() {

  /**
   * Created on the first request and reused for every later one.
   */
  val repository: GeetestApi by lazy { GeetestApi() }

  override fun setPageStatusListener(action: ObserverMarker) {
    when (action) {
      is CaptchaCallback.EmptyCaptchaCallback -> {
        requestCaptcha()
      }
      is CaptchaCallback.GeeTestResult -> {
        // 提交验证
        submitVerification(action.geetest_challenge, action.geetest_validate, action.geetest_seccode)
      }
      else -> {}
    }
  }

  private fun submitVerification(challenge: String, validate: String, seccode: String) {
    // A null from the API means nothing is subscribed. The subscription is disposed when the owner
    // is destroyed. lifecycleOwner must be a LifecycleOwner, otherwise the cast throws.
    repository.verifyGeetest(challenge, validate, seccode)
      ?.applySchedulers()
      ?.subscribe(
        { result ->
          view.onResult(result)
        }, ErrorConsumer()
      )?.disposeOnDestroy(lifecycleOwner as LifecycleOwner)
  }

  /**
   * Handles a null result, disposal and the owner cast in the same way as submitVerification.
   */
  private fun requestCaptcha() {
    repository.requestCreateMMT()
      ?.applySchedulers()
      ?.subscribe(
        { result ->
          view.onCreateMMT(result)
        }, ErrorConsumer()
      )?.disposeOnDestroy(lifecycleOwner as LifecycleOwner)
  }
}
