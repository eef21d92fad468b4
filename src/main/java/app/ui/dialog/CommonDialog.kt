/*
 * Provides a base dialog that places caller content inside a shared frame with a title and confirm
 * and cancel buttons. Calls to setContentView and setTitle made before the dialog is created only
 * record values. onCreate inflates the frame, wires the buttons, applies showCancel, adds the
 * recorded content and then runs the init callback. onAttachedToWindow then copies the title, the
 * button texts and the bottom margin into the views, so subclasses must set those protected fields
 * before the window attaches. show does nothing while the owning activity is finishing or
 * destroyed.
 */
package app.ui.dialog

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDialog
import androidx.constraintlayout.widget.ConstraintLayout
import com.landaren.desktopportal.R
import app.util2.getString

open class CommonDialog(protected val activity: AppCompatActivity) : AppCompatDialog(activity) {
    private var customView: View? = null
    private var customLayoutParams: ViewGroup.LayoutParams? = null
    /**
     * A value of 0 means no layout was recorded; onCreate inflates this id only when it is
     * non-zero and no view was set.
     */
    private var customLayoutId: Int = 0
    protected var title: String = ""
    protected var confirmText: String = getString(R.string.comm_dialog_ok)
    protected var cancelText: String = getString(R.string.comm_dialog_cancel)
    /**
     * Runs just before the dialog dismisses on a confirm click; the default does nothing.
     */
    protected var confirmAction: () -> Unit = {}
    protected var cancelAction: () -> Unit = {}
    protected var showCancel = true
    protected var showTitle = true
    /**
     * Applied as the root layout's bottom margin each time the window attaches.
     */
    protected var bottomMargin = 0
    private var onInitAction: () -> Unit = {}
    /**
     * Must be called before onCreate; the action runs last there, after the custom content is
     * added, so it can look up views inside that content.
     */
    fun setOnInit(onInit: () -> Unit) {
        onInitAction = onInit
    }

    // 对话框布局里的 view 都存在，按非空返回
    override fun <T : View> findViewById(id: Int): T = super.findViewById<T>(id)!!

    protected fun updateCancelButtonText(text: String) {
        findViewById<TextView>(R.id.cancelTv).text = text
    }

    /**
     * Fields are read here rather than in onCreate, so values changed after creation still reach
     * the views when the window attaches.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        findViewById<TextView>(R.id.titleTv).visibility = if (showTitle) View.VISIBLE else View.GONE
        findViewById<TextView>(R.id.titleTv).text = title
        findViewById<TextView>(R.id.confirmTv).text = confirmText
        findViewById<TextView>(R.id.cancelTv).text = cancelText
        // The cast requires the root layout's params to be MarginLayoutParams, or it throws;
        // assigning the params back makes the new margin take effect.
        findViewById<ConstraintLayout>(R.id.rootLayout).layoutParams = (findViewById<ConstraintLayout>(R.id.rootLayout).layoutParams as ViewGroup.MarginLayoutParams).apply {
            this.bottomMargin = this@CommonDialog.bottomMargin
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Calls super because this class's own setContentView overloads only record content and
        // would never inflate the frame.
        super.setContentView(R.layout.dialog_base)


        window?.setBackgroundDrawable(null)


        // Each button reads the action property at click time, so an action assigned after
        // onCreate is still used; the dialog dismisses after the action returns.
        findViewById<TextView>(R.id.confirmTv).setOnClickListener {
            confirmAction()
            dismiss()
        }
        findViewById<TextView>(R.id.cancelTv).setOnClickListener {
            cancelAction()
            dismiss()
        }

        // With cancel hidden, the divider is hidden too and confirm gets a background meant for a
        // single button.
        if (!showCancel) {
            findViewById<TextView>(R.id.cancelTv).visibility = View.GONE
            findViewById<ImageView>(R.id.dividerView).visibility = View.GONE
            findViewById<TextView>(R.id.confirmTv).background = activity.getDrawable(R.drawable.dialog_round_corner_ok)
        }
        // 自定义内容放入 contentLayout，优先使用视图，其次使用布局 id
        customView?.let {
            // A recorded view takes precedence, so a layout id recorded as well is ignored.
            if (customLayoutParams != null) findViewById<FrameLayout>(R.id.contentLayout).addView(it, customLayoutParams) else findViewById<FrameLayout>(R.id.contentLayout).addView(it)
        } ?: run {
            if (customLayoutId != 0) {
                // Passing contentLayout as the root attaches the inflated layout to it.
                layoutInflater.inflate(customLayoutId, findViewById<FrameLayout>(R.id.contentLayout))
            }
        }
        onInitAction()
    }

    // 只记录内容，在 onCreate 中添加到对话框布局
    override fun setContentView(layoutResID: Int) {
        // Takes effect only if called before onCreate, because the content is placed there.
        customLayoutId = layoutResID
    }

    override fun setContentView(view: View) {
        customView = view
    }

    override fun setContentView(view: View, params: ViewGroup.LayoutParams?) {
        customView = view
        customLayoutParams = params
    }

    override fun setTitle(titleId: Int) {
        title = context.getText(titleId).toString()
    }

    override fun setTitle(title: CharSequence?) {
        this.title = title.toString()
    }

    override fun show() {
        if (!activity.isDestroyed && !activity.isFinishing) {
            super.show()
        }
    }
}
