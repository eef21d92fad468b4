/*
 * Runs a phone-number registration screen in which four input fields and an agreement checkbox
 * gate the submit button, and a request for a verification code first goes through a GeeUtils
 * challenge. The three presenters are built with this activity as their callback, and results are
 * handled in its override methods, each of which may start the next request. onCreateMmt starts
 * the challenge, onSuccess asks for the phone code, onCreateCaptchaResult or onPwdLogin stores the
 * ticket and account id, and onMultiTokenResult saves the session and closes the screen. accountId
 * and mmtKey carry state between these callbacks, so the step that writes each must run before the
 * step that reads it.
 */
package com.landaren.desktopportal.login.ui

import android.annotation.SuppressLint
import android.app.ProgressDialog
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.UnderlineSpan
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.lifecycle.disposeOnDestroy as disposeOnDestroy2
import app.lib.common.base.BaseActivity
import app.log.Logger
import app.util2.EventBus
import app.util2.StatusBarUtil
import app.util2.gone
import app.util2.show
import app.util2.showToast
import login.auth.AccountLoginCallback
import login.auth.CaptchaCallback
import login.auth.RegisterCallback
import login.presenter.CaptchaLoginPresenter
import login.presenter.PasswordLoginPresenter
import login.presenter.RegisterPresenter
import app.ui.event.DismissEvent
import app.ui.event.IndexEvent
import account.login.AccountManager
import app.web.navigation.WebNavigator
import app.track.upload.ActionType
import app.track.upload.dispatch
import app.util.AppUtils
import app.widget2.PageLifecycleListener
import com.landaren.desktopportal.R
import com.landaren.desktopportal.login.bean.CreateMMTBean
import com.landaren.desktopportal.login.bean.LoginCreateMobCaptchaBean
import com.landaren.desktopportal.login.bean.LoginMobCaptchaBean
import com.landaren.desktopportal.login.bean.LoginPwdBean
import com.landaren.desktopportal.login.bean.MultiTokenBean
import com.landaren.desktopportal.login.bean.RegistrableDataBean
import com.landaren.desktopportal.manager.gee.utils.GeeUtils
import com.landaren.dpcommlib.views.LoginEditTextLayout
import io.reactivex.functions.Consumer
import kotlinx.android.synthetic.main.activity_register_china.*
import org.json.JSONObject

/**
 * The activity serves as callback, keyboard listener and challenge listener for its own requests,
 * so every result for this screen is routed back into the methods below.
 */
@SuppressLint("CheckResult")
class RegisterActivity : BaseActivity(), RegisterCallback, CaptchaCallback, PageLifecycleListener, GeeUtils.SuccessListener, AccountLoginCallback {

    /**
     * Built on first use, when onCancel shows it or onDismiss hides it.
     */
    private val progressDialog by lazy {
        ProgressDialog(this)
    }

    /**
     * These flags start true so canSubmit is false until each field has reported non-empty text at
     * least once.
     */
    private var phoneEmpty = true
    private var codeEmpty = true
    private var pwdEmpty = true
    private var pwd2Empty = true

    /**
     * Written by onCreateCaptchaResult or onPwdLogin and read by onMultiTokenResult when the
     * session is saved, so one of those must arrive before the token result.
     */
    private var accountId = ""
    /**
     * Set in onCreateMmt and force-unwrapped in onSuccess, so it becomes null only if the server's
     * mmt_key is null, in which case onSuccess throws.
     */
    private var mmtKey: String? = ""

    /**
     * Shows the shared progress dialog; onDismiss hides the same instance.
     */
    override fun onCancel() {
        progressDialog.show()
    }

    private var canSendCode = true

    /**
     * Each presenter gets this activity as its callback and lifecycle owner at construction, which
     * happens during field initialisation before onCreate.
     */
    private val accountPresenter = CaptchaLoginPresenter(this).apply {
        setLifeOwner(this@RegisterActivity)
    }

    private val captchaPresenter = RegisterPresenter(this).apply {
        setLifeOwner(this@RegisterActivity)
    }

    private val registerPresenter = PasswordLoginPresenter(this).apply {
        setLifeOwner(this@RegisterActivity)
    }

    /**
     * Checks only emptiness and the checkbox; format and length rules are left to validateForm,
     * which runs on click.
     */
    private fun canSubmit(): Boolean {
        return !phoneEmpty && !codeEmpty && !pwdEmpty && !pwd2Empty && registerProtocolCheckBox.isChecked
    }

    private fun setupProtocolText() {
        val tips2 = resources.getString(R.string.register_tips2)
        val tips3 = resources.getString(R.string.register_tips3)
        // The format string receives both link texts, so setClickableLink can find them again by
        // searching the built string.
        val sourceTxt = String.format(this@RegisterActivity.getString(R.string.register_passport), tips2, tips3)
        val span = SpannableString(sourceTxt)
        setClickableLink(span, tips2, "https://user.portal.example/?type=app#/agreement")
        setClickableLink(span, tips3, "webprivacy", true)
        mRegisterUserProtocol.movementMethod = LinkMovementMethod.getInstance()
        mRegisterUserProtocol.text = span
        clearHighlight(mRegisterUserProtocol)
    }

    /**
     * Returns the message for the first failing rule, or an empty string when all pass, so the
     * order of checks sets which error the user sees. For example, passwords "abc1234" and
     * "abc1235" report a mismatch rather than a length error, and a matching "abc1234" (7 chars)
     * fails the 8 to 30 length check.
     */
    private fun validateForm(): String {
        if (!AppUtils.isValidPhone(register_phone_letl.etText)) {
            return resources.getString(R.string.login_phone_tips)
        } else if (TextUtils.isEmpty(register_code_letl.etText)) {
            return resources.getString(R.string.register_code_tips)
        } else if (TextUtils.isEmpty(register_pwd_letl.etText)) {
            return resources.getString(R.string.register_pwd_tips)
        } else if (register_pwd_letl.etText != register_pwd2_letl.etText) {
            return resources.getString(R.string.register_pwd2_tips)
        } else if (register_pwd_letl.etText.length < 8 || register_pwd_letl.etText.length > 30) {
            return resources.getString(R.string.login_error_102)
        } else {
            return ""
        }
    }

    /**
     * Only the first occurrence of txt is linked, and txt must occur in spannableString: if
     * indexOf returns -1, setSpan gets an out-of-range start and throws.
     */
    private fun setClickableLink(spannableString: SpannableString, txt: String, url: String, isOpenInApp: Boolean = false) {

        val httpSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                if (isOpenInApp) {
                    WebNavigator.openWebConfig(this@RegisterActivity, url)
                } else {
                    WebNavigator.openNativePage(this@RegisterActivity, url)
                }
            }

            override fun updateDrawState(ds: TextPaint) {
                // Turning off the underline here and in the UnderlineSpan below leaves the link
                // marked only by the blue colour.
                ds.isUnderlineText = false
            }
        }
        val unSpan = object : UnderlineSpan() {
            override fun updateDrawState(ds: TextPaint) {
                ds.color = ContextCompat.getColor(this@RegisterActivity, R.color.btn_blue_link)
                ds.isUnderlineText = false
            }
        }
        val start = spannableString.indexOf(txt)
        spannableString.setSpan(httpSpan, start, start + txt.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        spannableString.setSpan(unSpan, start, start + txt.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    }

    /**
     * A transparent highlight stops the tapped link from painting a selection background.
     */
    private fun clearHighlight(view: View) {
        if (view is TextView) {
            view.highlightColor = ContextCompat.getColor(this, android.R.color.transparent)
        }
    }

    /**
     * An empty tips hides the phone error view entirely; any other text replaces and shows it.
     */
    private fun showPhoneError(tips: String) {
        if (TextUtils.isEmpty(tips)) {
            login_phone_err_tv.gone()
        } else {
            login_phone_err_tv.text = tips
            login_phone_err_tv.show()
        }
    }

    /**
     * Hiding uses INVISIBLE rather than gone, so the error row keeps its space and the layout does
     * not jump; showing also sends the text as a toast.
     */
    fun showErrorTip(isShow: Boolean, tipsTxt: String = "") {
        if (isShow) {
            register_err_tv.show()
            register_err_tv.text = tipsTxt
            showToast(tipsTxt)
        } else {
            register_err_tv.visibility = View.INVISIBLE
        }
    }

    fun initViews() {
        // Pushes the action bar down by the status bar height, because onCreate adds a status bar
        // view and sets light icons before calling this.
        val params = register_ab.layoutParams as? RelativeLayout.LayoutParams
        params?.let {
            it.topMargin = StatusBarUtil.getStatusBarHeight(this)
        }

        register_btn.btnUIType = "blue_login_btn"
        register_keyboard_root.mKeyboardManager.addKeyboardListener(this)

        register_ab.apply {
            setTitleWithTheme(resources.getString(R.string.login_register))
            onBackClick = {
                finish()
            }
        }

        register_phone_letl.applyMode(LoginEditTextLayout.modePhone, resources.getString(R.string.login_by_phone_hint))
        register_code_letl.applyMode(LoginEditTextLayout.modeCode, resources.getString(R.string.register_code))
        register_pwd_letl.applyMode(LoginEditTextLayout.modePassword, resources.getString(R.string.register_pwd1))
        register_pwd2_letl.applyMode(LoginEditTextLayout.modePassword, resources.getString(R.string.register_pwd2))

        // Every field listener records emptiness and recomputes the button state; the phone
        // listener also enables the code countdown only while the number passes isValidPhone.
        register_phone_letl.setEditTextChangedListener(object : LoginEditTextLayout.TextChangeListener {
            override fun onCodeChanged(isEmpty: Boolean, text: String) {
                phoneEmpty = isEmpty
                register_btn.applyUiType(canSubmit())
                register_code_letl.setCountDownEnabled(AppUtils.isValidPhone(text))
            }
        })

        register_code_letl.setEditTextChangedListener(object : LoginEditTextLayout.TextChangeListener {
            override fun onCodeChanged(isEmpty: Boolean, text: String) {
                codeEmpty = isEmpty
                register_btn.applyUiType(canSubmit())
            }
        })

        register_pwd_letl.setEditTextChangedListener(object : LoginEditTextLayout.TextChangeListener {
            override fun onCodeChanged(isEmpty: Boolean, text: String) {
                pwdEmpty = isEmpty
                register_btn.applyUiType(canSubmit())
            }
        })

        register_pwd2_letl.setEditTextChangedListener(object : LoginEditTextLayout.TextChangeListener {
            override fun onCodeChanged(isEmpty: Boolean, text: String) {
                pwd2Empty = isEmpty
                register_btn.applyUiType(canSubmit())
            }
        })

        registerProtocolCheckBox.setOnCheckedChangeListener { buttonView, isChecked ->
            register_btn.applyUiType(canSubmit())
        }

        // Tapping resend rejects an invalid phone first; with the agreement checked it initialises
        // GeeUtils and sends RegionInfo(2, 1) through registerPresenter, whose reply is expected
        // in onCreateMmt. The error tip is then cleared even if only the agreement toast was
        // shown.
        register_code_letl.setOnLoginEditListener(object : LoginEditTextLayout.ResendListener {
            override fun onResendClick() {
                val phone = register_phone_letl.etText
                if (!AppUtils.isValidPhone(phone)){
                    showErrorTip(true, resources.getString(R.string.login_phone_tips))
                    return
                }

                if (canSendCode) {
                    if (registerProtocolCheckBox.isChecked) {
                        GeeUtils.init(this@RegisterActivity)
                        registerPresenter.setPageStatusListener(AccountLoginCallback.RegionInfo(2, 1))
                    } else {
                        showToast(R.string.tips_check_user_agreement)
                    }
                }
                showErrorTip(false)
            }
        })

        // canSubmit guards against taps while the button is in its disabled style; validateForm
        // then applies the stricter rules.
        register_btn.setOnClickListener {
            if (!canSubmit())
                return@setOnClickListener
            val validMsg = validateForm()
            if (TextUtils.isEmpty(validMsg)) {
                // The password is passed on only in its encrypted form, together with the phone
                // and code as typed.
                val pwdEncrypt = AppUtils.encryptData(register_pwd_letl.etText)
                Logger.d("pwdEncrypt")
                captchaPresenter.setPageStatusListener(RegisterCallback.MobilePasswordParams(register_phone_letl.etText, register_code_letl.etText, pwdEncrypt))
            } else {
                showErrorTip(true, validMsg)
            }
        }

        setupProtocolText()
        // Sets the disabled style at start, before any field listener has fired.
        register_btn.applyUiType(false)

        // Any DismissEvent, including the one onMultiTokenResult posts, closes this screen; errors
        // from the stream are swallowed by ThrowableIgnorer and the subscription is released in
        // onDestroy.
        EventBus.toObservable(DismissEvent::class.java)
                .subscribe({ finish() }, ThrowableIgnorer)
                .disposeOnDestroy2(this)
    }

    /**
     * Without account_info only the toast is shown; with it, the ticket is stored, a REGISTER
     * action is dispatched, and the account id and token are sent on through accountPresenter.
     */
    override fun onCreateCaptchaResult(result: LoginCreateMobCaptchaBean) {
        showToast(result.data.msg)
        result.data.account_info?.let {
            AccountManager.setLoginTicket(it.weblogin_token)
            ActionType.REGISTER.dispatch(this)
            accountId = it.account_id.toString()
            accountPresenter.setPageStatusListener(CaptchaCallback.UidTicketPair(accountId, it.weblogin_token))
        }
    }

    override fun refreshPageStatus(status: String, data: Any) {
    }

    override fun onMobileCaptchaResult(result: LoginMobCaptchaBean) {
        // Status 1 starts the resend countdown; any other status shows the server message and
        // resets the countdown so the user can request again.
        if (result.data.status != 1) {
            showToast(result.data.msg)
            register_code_letl.resetCountDown()
        } else {
            showToast(resources.getString(R.string.register_code_suc))
            register_code_letl.startCountDown()
        }
    }

    override fun onRegionSelected(type: Int) {
        //ignore
    }

    override fun onPwdLogin(result: LoginPwdBean) {
        Logger.d("setLoginByPwd")
        // The four listed statuses get local messages and stop here; -216 and -217 show under the
        // phone field, while -202 and -303 show only as toasts.
        when (result.data.status) {
            -216 -> {
                showPhoneError(resources.getString(R.string.login_error_216))
                return
            }
            -217 -> {
                showPhoneError(resources.getString(R.string.login_error_217))
                return
            }
            -202 -> {
                showToast(resources.getString(R.string.login_error_202))
                return
            }
            -303 -> {
                showToast(resources.getString(R.string.login_error_303))
                return
            }
        }

        // After the special statuses, any status other than 1 shows the server message; a status
        // of 1 with a code other than 200 puts the server message under the phone field.
        if (result.data.status != 1) {
            showToast(result.data.msg)
            return
        }
        if (result.code == 200) {
            Logger.d("setLoginByPwd --> $result")
            AccountManager.setLoginTicket(result.data.account_info.weblogin_token)
            accountId = result.data.account_info.account_id.toString()
            accountPresenter.setPageStatusListener(CaptchaCallback.UidLoginTicket(accountId, result.data.account_info.weblogin_token))
        } else {
            showPhoneError(result.data.msg)
        }
    }

    /**
     * Scans the token list by name; if a name repeats, the later entry wins. The session is saved
     * only when both tokens are non-empty, otherwise the screen stays open with no message.
     */
    override fun onMultiTokenResult(result: MultiTokenBean) {
        var ltoken = ""
        var stoken = ""
        result.data.list.forEach {
            when (it.name) {
                "ltoken" -> ltoken = it.token
                "stoken" -> stoken = it.token
            }
        }

        if (!TextUtils.isEmpty(ltoken) && !TextUtils.isEmpty(stoken)) {
            // After saving, DismissEvent closes this and any other subscribed screens, and
            // IndexEvent(1) is posted before this activity finishes.
            AccountManager.saveLogin(accountId, stoken, ltoken) {
                EventBus.post(DismissEvent())
                EventBus.post(IndexEvent(1))
                finish()
            }
        }
    }

    override fun onRegistrableData(result: RegistrableDataBean) {
        Logger.d("setRegisterable")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_register_china)
        StatusBarUtil.createStatusBarView(this)
        StatusBarUtil.setLightStatusIcons(this.window, true)
        initViews()
    }

    /**
     * Stops the running countdown and removes the keyboard listener that initViews added.
     */
    override fun onDestroy() {
        super.onDestroy()
        register_code_letl.cancelCountDown()
        register_keyboard_root.mKeyboardManager.removeKeyboardListener(this)
    }

    override fun onDismiss() {
        progressDialog.dismiss()
    }

    /**
     * Builds the code request from the challenge results and the stored mmtKey; a null or
     * malformed result, or a missing geetest_ key, throws from JSONObject. The challenge dialog is
     * dismissed only after the request is sent.
     */
    override fun onSuccess(result: String?) {
        Logger.d("result --> $result")
        val phone = register_phone_letl.etText
        val jsonObject = JSONObject(result)

        captchaPresenter.setPageStatusListener(
                RegisterCallback.CaptchaRequest(
                        "regist",
                        phone,
                        mmtKey!!,
                        jsonObject.getString("geetest_challenge"),
                        jsonObject.getString("geetest_validate"),
                        jsonObject.getString("geetest_seccode")
                )
        )
        GeeUtils.dismissDialog()
    }

    override fun onCreateMmt(result: CreateMMTBean) {
        val mmtData = result.data.mmt_data
        val geeJson = JSONObject()
        geeJson.put("success", mmtData.success)
        geeJson.put("challenge", mmtData.challenge)
        geeJson.put("mmt_key", mmtData.mmt_key)
        geeJson.put("gt", mmtData.gt)
        // The key is saved even when the activity is closing, but the challenge flow starts only
        // while it is still alive, so no dialog opens on a window that is going away.
        geeJson.put("new_captcha", true)

        // 保存mmt_key字段
        mmtKey = mmtData.mmt_key
        if (!this@RegisterActivity.isFinishing && !this@RegisterActivity.isDestroyed) {
            GeeUtils.setGeeJson(geeJson)
            GeeUtils.setListener(this)
            GeeUtils.startCustomFlow()
        }
    }

    /**
     * Known codes map to a local message shown as tip and toast; any other code only logs and
     * returns. Here -202 shows the login_error_102 text.
     */
    override fun onErrorCode(code: Int) {
        Logger.d("Register error code : $code")
        val txt = when (code) {
            -228 -> resources.getString(R.string.login_error_228)
            -217 -> resources.getString(R.string.login_error_217)
            -216 -> resources.getString(R.string.login_error_216)
            -202 -> resources.getString(R.string.login_error_102)
            -201 -> resources.getString(R.string.login_error_201)
            -205 -> resources.getString(R.string.login_error_205)
            -104 -> resources.getString(R.string.login_email_tips)
            -102 -> resources.getString(R.string.login_error_102)
            else -> return
        }
        showErrorTip(true, txt)
    }

    /**
     * Passed as the error handler to the DismissEvent subscription, so errors from that stream are
     * consumed with no further action.
     */
    private object ThrowableIgnorer : Consumer<Throwable> {
        override fun accept(t: Throwable) {
            // ignore
        }
    }
}
