/*
 * Runs a captcha check for an activity in two round trips through GeeVerifyPresenter. startVerify
 * stores the listener, prepares GeeUtils and asks the presenter for challenge data. onCreateMMT
 * builds the JSON that GeeUtils needs and starts the custom flow with this object as its listener.
 * onSuccess extracts the three answer strings and passes them to the presenter for submission.
 * onResult then notifies the stored listener. dismiss destroys GeeUtils.
 */
package gee.verify

import android.app.Activity
import android.text.TextUtils
import app.log.Logger
import com.landaren.desktopportal.bean.BaseBean
import com.landaren.desktopportal.manager.gee.bean.GeeCreateMMTBean
import com.landaren.desktopportal.manager.gee.utils.GeeUtils
import androidx.appcompat.app.AppCompatActivity
import app.captcha.callback.CaptchaCallback
import gee.verify.presenter.GeeVerifyPresenter
import org.json.JSONObject

/**
 * 极验初始化工具类，负责在需要的时候初始化极验工具配置
 */
class GeeVerifier(private val activity: Activity) : GeeUtils.SuccessListener, CaptchaCallback {

  private val presenter by lazy {
    GeeVerifyPresenter(this)
  }

  /**
   * Null until startVerify is called; while it is null, onResult notifies nobody.
   */
  private var geeSuccessListener: GeeSuccessListener? = null

  /**
   * 关闭极验工具
   */
  fun dismiss() {
    GeeUtils.destroy()
  }

  /**
   * 启动极验求助
   *
   * 1. 启动求助流程
   * 2. 请求承认
   * 3. 提交验证
   */
  fun startVerify(geeSuccessListener: GeeSuccessListener) {
    this.geeSuccessListener = geeSuccessListener
    // Activities of type AppCompatActivity use configGee; any other activity uses init.
    if (activity is AppCompatActivity) {
      GeeUtils.configGee(activity)
    } else {
      GeeUtils.init(activity)
    }
    // The empty marker makes the presenter fetch challenge data; the reply comes back through
    // onCreateMMT.
    presenter.setPageStatusListener(CaptchaCallback.EmptyCaptchaCallback())
  }

  override fun onResult(result: BaseBean<Any>) {
    geeSuccessListener?.onGeeSuccess()
  }

  override fun onCreateMMT(geeCreateMMTBean: GeeCreateMMTBean) {
    val geePostDataBean = geeCreateMMTBean.data
    val json = JSONObject()
    json.put("success", geePostDataBean.success)
    json.put("challenge", geePostDataBean.challenge)
    json.put("gt", geePostDataBean.gt)
    json.put("new_captcha", true)
    // If the activity is finishing or destroyed, the flow is never started, so onSuccess and
    // onResult do not follow.
    if (!activity.isFinishing && !activity.isDestroyed) {
      GeeUtils.setGeeJson(json)
      GeeUtils.setListener(this)
      GeeUtils.startCustomFlow()
    }
  }

  override fun onSuccess(result: String?) {
    // A null or empty result is logged and dropped, and the flow stops here.
    if (TextUtils.isEmpty(result)) {
      Logger.log("gee onSuccess result is null , return")
      return
    }

    val json = JSONObject(result ?: "")
    GeeUtils.showSuccessDialog()
    //提交验证
    val challenge = json.getString("geetest_challenge")
    val validate = json.getString("geetest_validate")
    val seccode = json.getString("geetest_seccode")

    presenter.setPageStatusListener(CaptchaCallback.GeeTestResult(
      challenge,
      validate,
      seccode
    ))
  }

  interface GeeSuccessListener {
    fun onGeeSuccess()
  }
}
