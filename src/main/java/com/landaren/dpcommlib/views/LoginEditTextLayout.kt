/*
 * A login input row inflated from a layout, with one edit field. The field's keyboard, masking and
 * side controls (phone prefix, countdown label, password toggle, clear icon) change with the mode
 * passed to applyMode. A text watcher reports empty or non-empty text to the TextChangeListener
 * and shows or hides the clear icon. An RxJava interval drives a 60-step countdown on the label.
 * While it runs, the label's click listener is removed. Completion or resetCountDown puts it back,
 * and it forwards to the ResendListener. Both listeners are plain fields read at event time, so
 * setting them later is fine.
 */
package com.landaren.dpcommlib.views

import android.content.Context
import android.text.Editable
import android.text.InputType
import android.text.TextUtils
import android.text.TextWatcher
import android.text.method.PasswordTransformationMethod
import android.util.AttributeSet
import android.view.ActionMode
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.landaren.desktopportal.R
import app.util2.getApplication
import app.util2.getString
import app.util2.gone
import app.util2.show
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import java.util.concurrent.TimeUnit

class LoginEditTextLayout @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attributeSet, defStyleAttr) {

    companion object {
        const val modePhone = 1
        const val modeCode = 2
        const val modePassword = 3
        const val modeText = 4
    }


    /**
     * The interval emits 0, 1, …, 59 under take(60), and this maps them to 60, 59, …, 1. The label
     * shows 60 first and 1 last, never 0.
     */
    object CountdownMapper : Function<Long, Long> {
        override fun apply(t: Long): Long {
            return 60 - t
        }
    }

    /**
     * Passed as onError, so an error ends the countdown without running the completion block that
     * restores the label.
     */
    object ErrorConsumer : Consumer<Throwable> {
        override fun accept(t: Throwable) {
        }
    }

    /**
     * Defaults to phone until applyMode is called. The text watcher and the selection callback
     * read it on every event.
     */
    private var inputMode = modePhone
    private var resendListener: ResendListener? = null
    private var changeListener: LoginEditTextLayout.TextChangeListener? = null

    /**
     * Stays non-null after dispose or completion, which is why isCountingDown also checks
     * isDisposed.
     */
    private var countDownDisposable: io.reactivex.disposables.Disposable? = null

    init {
        initViews(context)
    }

    private fun initViews(context: Context){
        // Inflates the layout into this FrameLayout, so every findViewById below searches its
        // children.
        inflate(context, R.layout.view_login_edit, this)

        //输入监听
        findViewById<EditText>(R.id.login_code_et).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Blank text counts as empty. For example, "  " reports (true, "") here, while
                // isCodeEmpty returns false for it.
                if (s.isNullOrBlank()) {
                    // In password mode, typing never changes the clear icon's visibility, so it
                    // keeps whatever state it had before.
                    if(inputMode != modePassword){
                        (findViewById<ImageView>(R.id.login_code_clear)).gone()
                    }
                    changeListener?.onCodeChanged(true , "")
                } else {
                    if(inputMode != modePassword){
                        (findViewById<ImageView>(R.id.login_code_clear)).show()
                    }
                    changeListener?.onCodeChanged(false , s.toString())
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

        })

        //字符清除
        findViewById<ImageView>(R.id.login_code_clear).setOnClickListener {
            findViewById<EditText>(R.id.login_code_et).setText("")
        }

        //验证码重发
        findViewById<TextView>(R.id.login_code_count_down).setOnClickListener {
            resendListener?.onResendClick()
        }

        //密码显示
        findViewById<CheckBox>(R.id.login_switch_pwd_visible).setOnCheckedChangeListener { _, isChecked ->
            findViewById<EditText>(R.id.login_code_et).transformationMethod = if(isChecked) null else  PasswordTransformationMethod.getInstance()
        }

        // Returning false from create and prepare stops the copy/paste action mode in password
        // mode. The mode is read when selection starts, so a later applyMode affects only the next
        // selection.
        findViewById<EditText>(R.id.login_code_et).customSelectionActionModeCallback = object: ActionMode.Callback{
            override fun onActionItemClicked(mode: ActionMode?, item: MenuItem?): Boolean {
                return false
            }

            override fun onCreateActionMode(mode: ActionMode?, menu: Menu?): Boolean {
                return inputMode != modePassword
            }

            override fun onDestroyActionMode(mode: ActionMode?) {

            }

            override fun onPrepareActionMode(mode: ActionMode?, menu: Menu?): Boolean {
                return inputMode != modePassword
            }

        }
    }

    /**
     * 配置输入模式
     * @param mode 模式类型
     * @param hint 输入框提示问题
     * @param clearSubmit 是否直接启动倒计时
     */
    fun applyMode(mode:Int , hint:String , clearSubmit : Boolean = false){
        // For a mode that is none of the four constants, only the hint, the stored mode and
        // long-click are changed.
        inputMode = mode
        val editText = findViewById<EditText>(R.id.login_code_et)
        editText.hint = hint

        val countTv = findViewById<TextView>(R.id.login_code_count_down)
        val showPwd = findViewById<CheckBox>(R.id.login_switch_pwd_visible)
        val clearIcon = findViewById<ImageView>(R.id.login_code_clear)
        val phoneTv = findViewById<TextView>(R.id.login_phone_prex_tv)
        val phoneLine = findViewById<View>(R.id.login_phone_prex_line)

        when(mode){
            modePhone->{
                editText.inputType = InputType.TYPE_CLASS_PHONE
                editText.transformationMethod = null
                countTv.gone()
                showPwd.gone()
                phoneTv.show()
                phoneLine.show()
                (clearIcon.layoutParams as LinearLayout.LayoutParams).marginEnd = 0
                // Assigning layoutParams again makes the view apply the new zero end margin.
                // Changing the field in place alone does not request a layout.
                clearIcon.layoutParams = (clearIcon.layoutParams as LinearLayout.LayoutParams)
            }
            modeCode ->{
                phoneTv.gone()
                phoneLine.gone()
                countTv.show()
                showPwd.gone()
                editText.inputType = InputType.TYPE_CLASS_NUMBER
                editText.transformationMethod = null
                // When clearSubmit is true, the countdown starts immediately in code mode.
                if(clearSubmit){
                    startCountDown()
                }
            }
            modePassword ->{
                phoneTv.gone()
                phoneLine.gone()
                countTv.gone()
                showPwd.show()
                // Used with TYPE_CLASS_TEXT; the masking comes from the transformation method
                // set next.
                editText.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
                editText.transformationMethod = PasswordTransformationMethod.getInstance()
            }
            modeText -> {
                phoneTv.gone()
                phoneLine.gone()
                countTv.gone()
                showPwd.gone()
                (clearIcon.layoutParams as LinearLayout.LayoutParams).marginEnd = 0
                clearIcon.layoutParams = (clearIcon.layoutParams as LinearLayout.LayoutParams)
                editText.inputType = InputType.TYPE_CLASS_TEXT
                editText.transformationMethod = null
            }
        }

        //密码禁止选中文本
        editText.isLongClickable = mode != modePassword
    }

    fun setCountDownEnabled(enabled:Boolean){
        // Enabled only when asked and no countdown is active. For example, true during a countdown
        // gives false, and each tick sets false again anyway.
        findViewById<TextView>(R.id.login_code_count_down).isEnabled = (enabled && !isCountingDown())
    }

    /**
     * 重复点击时候的处理
     */
    fun startCountDown(){
        // The initial delay of 0 makes the first tick fire at once, so the label shows 60
        // immediately. doOnSubscribe removes the click listener so the label cannot trigger a
        // resend while counting.
        countDownDisposable = io.reactivex.Observable.interval(0, 1L , TimeUnit.SECONDS)
            .take(60)
            .map(LoginEditTextLayout.CountdownMapper)
            .doOnSubscribe {
                findViewById<TextView>(R.id.login_code_count_down).setOnClickListener(null)
            }
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe({
                    // Runs on the main thread because of observeOn, and updates the label once per
                    // second.
                    val text = findViewById<TextView>(R.id.login_code_count_down)
                    text.text = "${getString(R.string.login_retry_code)}($it)"
                    text.isEnabled = false
                },
                LoginEditTextLayout.ErrorConsumer,
                {
                    // Runs after the 60th tick. It resets the text, re-enables the label and
                    // restores the resend click listener that doOnSubscribe removed.
                    val text = findViewById<TextView>(R.id.login_code_count_down)
                    text.text = getString(R.string.login_get_code)
                    text.isEnabled = true
                    text.setOnClickListener {
                        resendListener?.onResendClick()
                    }
                })
    }

    fun cancelCountDown(){
        // Only stops the stream. The label keeps its last number, stays disabled and gets no click
        // listener back. resetCountDown restores the text and listener.
        countDownDisposable?.dispose()
    }


    /**
     * 判断真实情况的isEmpty
     */
    fun isCodeEmpty(): Boolean {
        // Checks only for zero length, unlike the watcher's blank check.
        return TextUtils.isEmpty(findViewById<EditText>(R.id.login_code_et).text.toString())
    }

    fun isCountingDown(): Boolean {
        // False before the first start, and false again once the stream completes or is disposed.
        return countDownDisposable != null && countDownDisposable?.isDisposed != true
    }

    var etText: String
        get() = findViewById<EditText>(R.id.login_code_et).text.toString()
        set(text) {
            // setText fires the text watcher, so the change listener is notified here too.
            findViewById<EditText>(R.id.login_code_et).setText(text)
        }

    fun setEditTextChangedListener(listener: TextChangeListener) {
        changeListener = listener
    }

    fun setOnLoginEditListener(listener: ResendListener) {
        resendListener = listener
    }


    fun resetCountDown(){
        // Restores the text and click listener but does not set isEnabled, so a label disabled by
        // the countdown stays disabled until setCountDownEnabled or another change.
        countDownDisposable?.dispose()
        findViewById<TextView>(R.id.login_code_count_down).let{
            it.text = getApplication().resources.getString(R.string.login_get_code)
            it.setOnClickListener {
                resendListener?.onResendClick()
            }
        }
    }

    interface ResendListener {
        fun onResendClick()
    }


    interface TextChangeListener {
        /**
         * isEmpty is true for blank text, and code is then "" rather than the blank text itself.
         */
        fun onCodeChanged(isEmpty: Boolean, code: String)
    }


}
