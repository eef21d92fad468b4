/*
 * Runs a login screen with two LoginEditTextLayout fields, whose modes and hints follow loginType,
 * and a protocol checkbox that gates the login button. Clicks hand request parameters to one of
 * two presenters through setPageStatusListener, and results come back through the CaptchaCallback,
 * AccountLoginCallback and GeeUtils.SuccessListener overrides. onCreateMmt stores mMMTKey and
 * starts the GeeUtils captcha flow. Its onSuccess then sends the captcha answers and that key to
 * the presenter for the current login type. A successful code or password result stores the ticket
 * and accountId and passes a UidTicketPair to pwdPresenter. onMultiTokenResult later saves both
 * tokens under accountId and finishes.
 */
package com.landaren.desktopportal.login.ui

import android.app.AlertDialog
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.UnderlineSpan
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatCheckBox
import app.lifecycle.disposeOnDestroy
import app.lib.common.base.BaseActivity
import app.log.Logger
import app.util2.EventBus as RxBus
import app.util2.StatusBarUtil
import app.util2.gone
import app.util2.hideKeyboard
import app.util2.onClick as setOnClick
import app.util2.setVisibleOrGone
import app.util2.show
import app.util2.showToast
import app.ui.event.DismissEvent
import app.ui.event.IndexEvent
import account.login.AccountManager
import app.web.navigation.WebNavigator
import login.auth.AccountLoginCallback
import login.auth.CaptchaCallback
import login.presenter.CaptchaLoginPresenter
import login.presenter.PasswordLoginPresenter
import app.image.glide.TrackerKt.trackLogin
import app.util.AppUtils as AccountUtils
import com.landaren.desktopportal.R
import com.landaren.desktopportal.config.UrlConstants
import com.landaren.desktopportal.login.bean.CreateMMTBean
import com.landaren.desktopportal.login.bean.LoginCreateMobCaptchaBean
import com.landaren.desktopportal.login.bean.LoginMobCaptchaBean
import com.landaren.desktopportal.login.bean.LoginPwdBean
import com.landaren.desktopportal.login.bean.MultiTokenBean
import com.landaren.desktopportal.manager.gee.utils.GeeUtils
import com.landaren.desktopportal.ui.MiHoYoWebActivity
import com.landaren.dpcommlib.views.CommStatusBtn
import com.landaren.dpcommlib.views.LoginEditTextLayout
import com.landaren.dpcommlib.views.toolbar.CommonSimpleToolBar
import androidx.core.content.ContextCompat
import org.json.JSONObject

/**
 * 国内版登录页
 **/
class LoginActivity : BaseActivity(), GeeUtils.SuccessListener, CaptchaCallback, AccountLoginCallback {

    /**
     * Set only by onCreateMmt and read with !! in onSuccess, so a captcha success must follow at
     * least one onCreateMmt call, or that read throws.
     */
    private var mMMTKey: String? = null

    /**
     * Receives MobileCaptchaParams, CaptchaVerifyData and UidTicketPair, so it handles the
     * code-login and ticket steps whatever its name suggests.
     */
    private val pwdPresenter = CaptchaLoginPresenter(this).apply { setLifeOwner(this@LoginActivity) }

    /**
     * Receives RegionInfo(1, 1) from the login, resend and debug paths and PasswordCaptchaParams
     * from onSuccess.
     */
    private val captchaPresenter = PasswordLoginPresenter(this).apply { setLifeOwner(this@LoginActivity) }

    private val progressDialog: ProgressDialog by lazy {
        ProgressDialog(this)
    }

    private fun bindClickListeners() {
        findViewById<CommStatusBtn>(R.id.login_btn).setOnClick {
            // isLoginReady needs both fields non-empty and the protocol box checked, so a tap on
            // the idle button does nothing.
            if (!isLoginReady()) {
                return@setOnClick
            }
            when (getLoginType()) {
                // In TYPE_PWD, applyLoginHints puts the fields in phone and code modes, so the
                // second field's text is the received code, not a password.
                TYPE_PWD -> {
                    mobile = findViewById<LoginEditTextLayout>(R.id.login_user_name_letl).etText
                    val password = findViewById<LoginEditTextLayout>(R.id.login_user_pwd_letl).etText
                    if (AccountUtils.isValidPhone(mobile)) {
                        // The !! holds because isValidPhone returned true for this value; an
                        // invalid number shows login_phone_tips and sends nothing.
                        pwdPresenter.setPageStatusListener(CaptchaCallback.MobileCaptchaParams(mobile!!, password))
                        showPhoneError(null)
                    } else {
                        showPhoneError(resources.getString(R.string.login_phone_tips))
                    }
                }
                TYPE_PHONE -> {
                    // getLoginInputError returns "" when both fields are filled, which takes the
                    // else branch and clears the error label.
                    val inputError = getLoginInputError()
                    if (!TextUtils.isEmpty(inputError)) {
                        showPhoneError(inputError)
                    } else {
                        showPhoneError(null)
                        captchaPresenter.setPageStatusListener(AccountLoginCallback.RegionInfo(1, 1))
                    }
                }
            }
        }

        // 登录遇到问题 点击进入web
        (findViewById<TextView>(R.id.login_issue_tv)).setOnClick {
            MiHoYoWebActivity.start(applicationContext, UrlConstants.getFIND_ACCOUNT_URL())
        }

        // 登录方式切换
        (findViewById<TextView>(R.id.login_type_tv)).setOnClick {
            // The label is changed before applyLoginType runs, so it shows the target mode:
            // switching to TYPE_PHONE sets login_type_phone.
            if (getLoginType() == TYPE_PWD) {
                findViewById<TextView>(R.id.login_type_tv).text = resources.getString(R.string.login_type_phone)
                applyLoginType(TYPE_PHONE)
            } else {
                findViewById<TextView>(R.id.login_type_tv).text = resources.getString(R.string.login_type_psd)
                applyLoginType(TYPE_PWD)
            }
        }

        // Ticking or unticking the protocol box re-evaluates isLoginReady, because the button
        // state depends on the box as well as on the fields.
        findViewById<AppCompatCheckBox>(R.id.userProtocolCheckBox).setOnClick {
            refreshLoginButton()
        }
    }

    private fun initViews() {
        bindClickListeners()
        findViewById<CommonSimpleToolBar>(R.id.toolbar).let {
            // The top margin of one status-bar height keeps the toolbar below the status bar view
            // created in onCreate.
            val lp = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT)
            // The toolbar's layout params are replaced outright, so any margins set in the layout
            // XML for it are dropped.
            lp.topMargin = StatusBarUtil.getStatusBarHeight(applicationContext)
            it.layoutParams = lp
            it.onBackClick = { finish() }
            findViewById<CommonSimpleToolBar>(R.id.toolbar).getOptionBtn().let {
                it.setVisibleOrGone(true)
                it.setText(R.string.login_register)
                it.setTextColor(ContextCompat.getColor(this, R.color.color_45484c))
                it.setOnClick {
                    val intent = Intent(applicationContext, RegisterActivity::class.java)
                    startActivity(intent)
                }
            }
        }
        findViewById<CommStatusBtn>(R.id.login_btn).btnUIType = "blue_login_btn"
        // loginType is still 0 here, which is TYPE_PWD, so the screen opens in phone-and-code
        // mode.
        applyLoginHints(loginType)
        // The button starts in its disabled look; refreshLoginButton later switches it from the
        // text listeners and the checkbox.
        findViewById<CommStatusBtn>(R.id.login_btn).applyUiType(false)

        // 输入框改变监听
        findViewById<LoginEditTextLayout>(R.id.login_user_name_letl).setEditTextChangedListener(object : LoginEditTextLayout.TextChangeListener {
            override fun onCodeChanged(isEmpty: Boolean, text: String) {
                refreshLoginButton()
                // The resend countdown is enabled only while in TYPE_PWD and the first field holds
                // a valid phone; in TYPE_PHONE it stays off.
                if (getLoginType() == TYPE_PWD && AccountUtils.isValidPhone(text)) {
                    findViewById<LoginEditTextLayout>(R.id.login_user_pwd_letl).setCountDownEnabled(true)
                } else {
                    findViewById<LoginEditTextLayout>(R.id.login_user_pwd_letl).setCountDownEnabled(false)
                }
            }
        })

        findViewById<LoginEditTextLayout>(R.id.login_user_pwd_letl).setEditTextChangedListener(object : LoginEditTextLayout.TextChangeListener {
            override fun onCodeChanged(isEmpty: Boolean, text: String) {
                refreshLoginButton()
            }
        })

        findViewById<LoginEditTextLayout>(R.id.login_user_pwd_letl).setOnLoginEditListener(object : LoginEditTextLayout.ResendListener {
            override fun onResendClick() {
                val phoneNum = findViewById<LoginEditTextLayout>(R.id.login_user_name_letl).etText
                // An invalid number is only logged, with no message to the user.
                if (!AccountUtils.isValidPhone(phoneNum)) {
                    Logger.log("LoginChinaActivity", "Not a validate number $phoneNum")
                    return
                }
                val isCheckProtocol = findViewById<AppCompatCheckBox>(R.id.userProtocolCheckBox).isChecked
                if (isCheckProtocol) {
                    // configGee runs before the presenter call, so the captcha tool is set up
                    // before onCreateMmt can start its flow.
                    GeeUtils.configGee(this@LoginActivity)
                    captchaPresenter.setPageStatusListener(AccountLoginCallback.RegionInfo(1, 1))
                } else {
                    showToast(R.string.tips_check_user_agreement)
                }
            }
        })

        setupProtocolText()

        // Any DismissEvent posted on the bus closes this screen; errors are swallowed by the empty
        // handler, and the subscription ends when the activity is destroyed.
        RxBus.toObservable(DismissEvent::class.java).subscribe({
            finish()
        }, {
        }).disposeOnDestroy(this)
    }

    private fun isLoginReady(): Boolean {
        val mPhoneNum = findViewById<LoginEditTextLayout>(R.id.login_user_name_letl).etText
        val mPsw = findViewById<LoginEditTextLayout>(R.id.login_user_pwd_letl).etText
        // Used both as the click gate and for the button look, so the two always agree on
        // readiness.
        return !mPhoneNum.isNullOrEmpty() && !mPsw.isNullOrEmpty() && findViewById<AppCompatCheckBox>(R.id.userProtocolCheckBox).isChecked
    }

    private fun setupProtocolText() {
        val tip1 = resources.getString(R.string.register_tips2)
        val tip2 = resources.getString(R.string.register_tips3)
        // login_proto must contain two format slots; tip1 and tip2 are inserted as plain text and
        // then located again by applyLinkSpan.
        val text = String.format(getString(R.string.login_proto), tip1, tip2)
        val sp = SpannableString(text)
        applyLinkSpan(sp, tip1, "https://user.portal.example/?type=app#/agreement")
        // The first link opens through WebNavigator.openNativePage and the second, flagged isWeb,
        // through openWebConfig.
        applyLinkSpan(sp, tip2, "webprivacy", true)

        // LinkMovementMethod is what makes the ClickableSpan respond to taps; without it the text
        // only shows the colour.
        findViewById<TextView>(R.id.userProtocol).movementMethod = LinkMovementMethod.getInstance()
        findViewById<TextView>(R.id.userProtocol).text = sp
        // A transparent highlight hides the selection tint that LinkMovementMethod paints on a
        // tapped span.
        findViewById<TextView>(R.id.userProtocol).let { setHighlightTransparent(it) }
    }

    /**
     * Lays two spans over the first occurrence of span: one handles the tap, the other only
     * recolours the text with btn_blue_link. Both turn underlining off.
     */
    private fun applyLinkSpan(sp: SpannableString, span: String, schema: String, isWeb: Boolean = false) {
        val clickStyle = object : ClickableSpan() {
            override fun onClick(widget: View) {
                if (isWeb) {
                    WebNavigator.openWebConfig(this@LoginActivity, schema)
                } else {
                    WebNavigator.openNativePage(this@LoginActivity, schema)
                }
            }

            override fun updateDrawState(ds: TextPaint) {
                ds.isUnderlineText = false
            }
        }

        val underlineStyle = object : UnderlineSpan() {
            override fun updateDrawState(ds: TextPaint) {
                ds.color = ContextCompat.getColor(this@LoginActivity, R.color.btn_blue_link)
                ds.isUnderlineText = false
            }
        }

        // span must occur in sp, because indexOf gives -1 otherwise and setSpan rejects a negative
        // start.
        val start = sp.indexOf(span)
        sp.setSpan(clickStyle, start, start + span.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        sp.setSpan(underlineStyle, start, start + span.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
    }

    private fun setHighlightTransparent(it: View) {
        if (it is TextView) {
            (it as TextView).highlightColor = ContextCompat.getColor(this, android.R.color.transparent)
        }
    }

    override fun refreshPageStatus(status: String, extra: Any) {
    }

    private fun showDebugCmsDialog() {
        // Fills the username from the typed suffix and a preset password, then starts the same
        // RegionInfo request as the TYPE_PHONE login.
        val debugView = LayoutInflater.from(this).inflate(R.layout.dialog_debug_login_cms, null)
        val dialogBuilder = AlertDialog.Builder(this)
        dialogBuilder.setView(debugView)
        dialogBuilder.setCancelable(true)
        val dialog = dialogBuilder.create()
        dialog.show()
        debugView.findViewById<Button>(R.id.debug_cms_btn).setOnClick {
            GeeUtils.configGee(this)

            findViewById<LoginEditTextLayout>(R.id.login_user_name_letl).etText = "cms_test" + debugView.findViewById<EditText>(R.id.debug_cms_edt).text + "@portal.example"
            findViewById<LoginEditTextLayout>(R.id.login_user_pwd_letl).etText = "YOUR_TEST_PASSWORD"
            captchaPresenter.setPageStatusListener(AccountLoginCallback.RegionInfo(1, 1))

            dialog.dismiss()
        }
    }

    private fun showPhoneError(tip: String?) {
        // Null and "" both hide the label; any other text is shown in it.
        if (TextUtils.isEmpty(tip)) {
            findViewById<TextView>(R.id.login_phone_err_tv).gone()
        } else {
            findViewById<TextView>(R.id.login_phone_err_tv).text = tip.toString()
            findViewById<TextView>(R.id.login_phone_err_tv).show()
        }
    }

    /**
     * Checks the first field before the second, so with both empty only login_username_not_null is
     * returned.
     */
    private fun getLoginInputError(): String {
        return when {
            TextUtils.isEmpty(findViewById<LoginEditTextLayout>(R.id.login_user_name_letl).etText) -> {
                resources.getString(R.string.login_username_not_null)
            }
            TextUtils.isEmpty(findViewById<LoginEditTextLayout>(R.id.login_user_pwd_letl).etText) -> {
                resources.getString(R.string.login_pwd_not_null)
            }
            else -> {
                ""
            }
        }
    }

    /**
     * 0 equals TYPE_PWD. applyLoginType sets it only after the hints are applied, so code run in
     * between still sees the previous type.
     */
    private var loginType = 0
    private var mobile: String? = null
    /**
     * Filled by onCreateCaptchaResult and onPwdLogin. onMultiTokenResult saves it, so it stays ""
     * if tokens arrive before either of those.
     */
    private var accountId: String = ""

    fun getLoginType(): Int {
        return loginType
    }

    fun setLoginType(type: Int) {
        this.loginType = type
    }

    private fun refreshLoginButton() {
        findViewById<CommStatusBtn>(R.id.login_btn).applyUiType(isLoginReady())
    }

    /**
     * 类型切换
     */
    private fun applyLoginType(type: Int) {
        GeeUtils.configGee(this)
        when (type) {
            TYPE_PWD -> {
                applyLoginHints(TYPE_PWD)
            }
            TYPE_PHONE -> {
                // Enables the button from the first field alone, before applyLoginHints clears
                // both fields.
                findViewById<CommStatusBtn>(R.id.login_btn).applyUiType(!findViewById<LoginEditTextLayout>(R.id.login_user_name_letl).isCodeEmpty())
                applyLoginHints(TYPE_PHONE)
            }
        }
        loginType = type
    }

    /**
     * 清空输入框并按登录类型切换提示
     */
    private fun applyLoginHints(loginType: Int) {
        // Both fields are cleared on every switch, so typed text never carries over between modes.
        findViewById<LoginEditTextLayout>(R.id.login_user_name_letl).etText = ""
        findViewById<LoginEditTextLayout>(R.id.login_user_pwd_letl).etText = ""
        // 根据登录类型显示不同的输入提示
        when (loginType) {
            TYPE_PWD -> {
                findViewById<LoginEditTextLayout>(R.id.login_user_name_letl).applyMode(LoginEditTextLayout.modePhone, resources.getString(R.string.login_by_phone_hint))
                findViewById<LoginEditTextLayout>(R.id.login_user_pwd_letl).applyMode(LoginEditTextLayout.modeCode, resources.getString(R.string.register_code))
            }
            TYPE_PHONE -> {
                findViewById<LoginEditTextLayout>(R.id.login_user_name_letl).applyMode(LoginEditTextLayout.modeText, resources.getString(R.string.login_username_tips))
                findViewById<LoginEditTextLayout>(R.id.login_user_pwd_letl).applyMode(LoginEditTextLayout.modePassword, resources.getString(R.string.login_pwd))
            }
        }
        // Also hides any error left from the previous mode.
        showPhoneError("")
    }

    /**
     * The progress dialog is shown on onCancel and dismissed on onDismiss. It is created lazily
     * on first use.
     */
    override fun onCancel() {
        progressDialog.show()
    }

    override fun onDismiss() {
        progressDialog.dismiss()
    }

    override fun onRegionSelected(errcode: Int) {
        // Only the listed codes change the UI; any other code is just logged. -202 and -102 share
        // the login_error_202 message.
        Logger.log("Login error, code : $errcode")
        when (errcode) {
            -217 -> {
                showPhoneError(resources.getString(R.string.login_error_217))
            }
            -202, -102 -> {
                showPhoneError(resources.getString(R.string.login_error_202))
            }
            -216 -> {
                showPhoneError(resources.getString(R.string.login_error_216))
            }
            -228 -> {
                showPhoneError(resources.getString(R.string.login_error_228))
            }
            -201 -> {
                showPhoneError(resources.getString(R.string.login_error_201))
            }
        }
    }

    /**
     --------------------------------------------------------- CALLBACK AREA ---------------------------------------------------------
     */
    override fun onCreateMmt(bean: CreateMMTBean) {
        // The answer is bundled into the JSON that GeeUtils.setGeeJson receives, with new_captcha
        // always true.
        val data = bean.data.mmt_data
        val geeJson = JSONObject()
        geeJson.put("success", data.success)
        geeJson.put("challenge", data.challenge)
        geeJson.put("mmt_key", data.mmt_key)
        geeJson.put("gt", data.gt)
        geeJson.put("new_captcha", true)
        mMMTKey = data.mmt_key
        // The key is stored even when the activity is finishing, but the captcha flow starts only
        // while the activity is alive.
        if (!isFinishing && !isDestroyed) {
            GeeUtils.setGeeJson(geeJson)
            GeeUtils.setListener(this)
            GeeUtils.startCustomFlow()
        }
    }

    override fun onCreateCaptchaResult(bean: LoginCreateMobCaptchaBean) {
        // A null account_info leaves ticket, accountId and pwdPresenter untouched, so the flow
        // stops silently.
        bean.data.account_info?.let {
            AccountManager.setLoginTicket(it.weblogin_token)
            accountId = it.account_id.toString()
            pwdPresenter.setPageStatusListener(CaptchaCallback.UidTicketPair(accountId, it.weblogin_token))
        }
    }

    /**
     * 多令牌回调
     */
    override fun onMultiTokenResult(bean: MultiTokenBean) {
        var stoken = ""
        var ltoken = ""
        // Only entries named stoken and ltoken are kept; if a name repeats, the later entry wins.
        for (i in bean.data.list) {
            when (i.name) {
                "stoken" -> {
                    stoken = i.token
                }
                "ltoken" -> {
                    ltoken = i.token
                }
            }
        }
        // Both tokens are needed; if either is missing nothing is saved and the screen stays open.
        if (!TextUtils.isEmpty(stoken) && !TextUtils.isEmpty(ltoken)) {
            AccountManager.saveLogin(accountId, stoken, ltoken) {
                // These steps run in the saveLogin callback, so the screen closes only after
                // saving has reported back.
                RxBus.post(IndexEvent(1))
                GeeUtils.dismissDialog()
                trackLogin(this@LoginActivity)
                finish()
            }
        }
    }

    override fun onMobileCaptchaResult(bean: LoginMobCaptchaBean) {
        // 发送验证码
        if (bean.data.status == -217) {
            showPhoneError(resources.getString(R.string.login_error_217))
            return
        }
        // 开始倒计时
        findViewById<LoginEditTextLayout>(R.id.login_user_pwd_letl).startCountDown()
    }

    override fun onPwdLogin(bean: LoginPwdBean) {
        // 返回结果
        if (bean.data.status == -216) {
            showPhoneError(resources.getString(R.string.login_error_216))
            return
        }
        if (bean.data.status == -217) {
            showPhoneError(resources.getString(R.string.login_error_217))
            return
        }
        if (bean.data.status == -202) {
            showToast(resources.getString(R.string.login_error_202))
            return
        }
        if (bean.data.status == -303) {
            showToast(resources.getString(R.string.login_error_303))
            return
        }
        // Any status besides the four above and 1 shows the server's msg as a toast; only status 1
        // goes on to the code check.
        if (bean.data.status != 1) {
            showToast(bean.data.msg)
            return
        }
        // With status 1 and code 200 the ticket and accountId are stored and pwdPresenter gets the
        // UidTicketPair, as in onCreateCaptchaResult.
        if (bean.code == 200) {
            Logger.log("setLoginByPwd --> code ${bean.code}")
            AccountManager.setLoginTicket(bean.data.account_info.weblogin_token)
            accountId = bean.data.account_info.account_id.toString()
            pwdPresenter.setPageStatusListener(CaptchaCallback.UidTicketPair(accountId, bean.data.account_info.weblogin_token))
        } else {
            showPhoneError(bean.data.msg)
        }
    }

    /**
     * Captcha completion. A null or empty result returns before showSuccessDialog, so the captcha
     * flow is left as it is.
     */
    override fun onSuccess(result: String?) {
        Logger.log("result --> $result")
        if (TextUtils.isEmpty(result)) {
            return
        }
        // The three geetest_ fields are read with getString, which throws if any is missing.
        val jsonObject = JSONObject(result)
        GeeUtils.showSuccessDialog()
        // The branch follows loginType at callback time, so switching modes during the captcha
        // sends the other mode's parameters.
        if (loginType == TYPE_PWD) {
            mobile = findViewById<LoginEditTextLayout>(R.id.login_user_name_letl).etText
            val password = findViewById<LoginEditTextLayout>(R.id.login_user_pwd_letl).etText
            if (AccountUtils.isValidPhone(mobile)) {
                // Sent with the literal "login" and the stored mMMTKey to pwdPresenter, the same
                // presenter that got MobileCaptchaParams from the login button.
                val params: CaptchaCallback.CaptchaVerifyData = CaptchaCallback.CaptchaVerifyData("login", mobile!!, mMMTKey!!,
                    jsonObject.getString("geetest_challenge"),
                    jsonObject.getString("geetest_validate"),
                    jsonObject.getString("geetest_seccode"))
                pwdPresenter.setPageStatusListener(params)
                showPhoneError(null)
            } else {
                showPhoneError(resources.getString(R.string.login_phone_tips))
            }
        } else if (loginType == TYPE_PHONE) {
            // The password passes through AccountUtils.encryptData before going to
            // captchaPresenter; the username is sent as typed.
            val params: AccountLoginCallback.PasswordCaptchaParams = AccountLoginCallback.PasswordCaptchaParams(
                findViewById<LoginEditTextLayout>(R.id.login_user_name_letl).etText,
                AccountUtils.encryptData(findViewById<LoginEditTextLayout>(R.id.login_user_pwd_letl).etText),
                true,
                mMMTKey!!,
                jsonObject.getString("geetest_challenge"),
                jsonObject.getString("geetest_validate"),
                jsonObject.getString("geetest_seccode"))
            captchaPresenter.setPageStatusListener(params)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The status bar view is created before setContentView, and initViews needs the inflated
        // layout for its findViewById calls.
        StatusBarUtil.createStatusBarView(this)
        StatusBarUtil.setLightStatusIcons(window, true)
        setContentView(R.layout.activity_login_china)
        initViews()

        // 点击根布局收起键盘
        findViewById<RelativeLayout>(R.id.rl_login_root).setOnClick {
            findViewById<RelativeLayout>(R.id.rl_login_root).hideKeyboard()
        }
    }

    companion object LoginLauncher {
        const val TYPE_PWD = 0
        const val TYPE_PHONE = 1

        fun start(context: Context?) {
            // A null context returns without starting anything.
            if (context == null) {
                return
            }
            val intent = Intent(context, LoginActivity::class.java)
            context.startActivity(intent)
        }
    }

}
