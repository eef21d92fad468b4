// View accessors for R.layout.activity_register_china, in place of the ones the kotlin-android-extensions plugin
// generated: each finds its view by id and, like those, gives null where the view is not there.
@file:Suppress("UNCHECKED_CAST")

package kotlinx.android.synthetic.main.activity_register_china

import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatCheckBox
import com.landaren.desktopportal.R
import com.landaren.desktopportal.views.keyboard.KeyboardRelativeLayout
import com.landaren.dpcommlib.views.CommStatusBtn
import com.landaren.dpcommlib.views.LoginEditTextLayout
import com.landaren.dpcommlib.views.toolbar.CommonSimpleToolBar

/**
 * There is no runtime test in this cast, so a missing id reaches the caller as null despite the
 * non-null declared types.
 */
private fun <T> View?.cast(): T = this as T

/**
 * Each read repeats findViewById on the activity's window and stores nothing.
 */
val Activity.register_keyboard_root: KeyboardRelativeLayout get() = findViewById<View>(R.id.register_keyboard_root).cast()
val Activity.register_ab: CommonSimpleToolBar get() = findViewById<View>(R.id.register_ab).cast()
/**
 * The four LoginEditTextLayout accessors share one type and differ only by id, so swapping two
 * names still compiles and looks up the wrong view.
 */
val Activity.register_phone_letl: LoginEditTextLayout get() = findViewById<View>(R.id.register_phone_letl).cast()
val Activity.register_code_letl: LoginEditTextLayout get() = findViewById<View>(R.id.register_code_letl).cast()
val Activity.register_pwd_letl: LoginEditTextLayout get() = findViewById<View>(R.id.register_pwd_letl).cast()
val Activity.register_pwd2_letl: LoginEditTextLayout get() = findViewById<View>(R.id.register_pwd2_letl).cast()
/**
 * login_phone_err_tv keeps its login_ prefix in this register layout; the property name must match
 * the id exactly as written, since it is passed straight to R.id.
 */
val Activity.login_phone_err_tv: TextView get() = findViewById<View>(R.id.login_phone_err_tv).cast()
val Activity.register_err_tv: TextView get() = findViewById<View>(R.id.register_err_tv).cast()
val Activity.register_btn: CommStatusBtn get() = findViewById<View>(R.id.register_btn).cast()
val Activity.registerProtocolCheckBox: AppCompatCheckBox get() = findViewById<View>(R.id.registerProtocolCheckBox).cast()
val Activity.mRegisterUserProtocol: TextView get() = findViewById<View>(R.id.mRegisterUserProtocol).cast()
