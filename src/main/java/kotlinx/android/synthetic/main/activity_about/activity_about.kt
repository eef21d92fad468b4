// View accessors for R.layout.activity_about, in place of the ones the kotlin-android-extensions plugin
// generated: each finds its view by id and, like those, gives null where the view is not there.
@file:Suppress("UNCHECKED_CAST")

package kotlinx.android.synthetic.main.activity_about

import android.app.Activity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView
import com.landaren.desktopportal.R
import com.landaren.dpcommlib.views.toolbar.CommonSimpleToolBar

/**
 * This cast does no runtime test inside the function, so the non-null property types below do not
 * stop a null result from reaching the caller.
 */
private fun <T> View?.cast(): T = this as T

/**
 * Every getter runs findViewById on each read and caches nothing, so it finds views only after a
 * content view holding these ids is set. rootLayout is also declared for Activity in the
 * activity_com_webview package, so the import decides which declaration a call uses.
 */
val Activity.rootLayout: LinearLayout get() = findViewById<View>(R.id.rootLayout).cast()
val Activity.aboutToolbar: CommonSimpleToolBar get() = findViewById<View>(R.id.aboutToolbar).cast()
/**
 * The page_main_setting package declares scrollView too, on View rather than Activity, with the
 * same id name.
 */
val Activity.scrollView: ScrollView get() = findViewById<View>(R.id.scrollView).cast()
val Activity.iconIV: ImageView get() = findViewById<View>(R.id.iconIV).cast()
val Activity.versionTV: TextView get() = findViewById<View>(R.id.versionTV).cast()
val Activity.agreementLayout: RelativeLayout get() = findViewById<View>(R.id.agreementLayout).cast()
val Activity.privacyLayout: RelativeLayout get() = findViewById<View>(R.id.privacyLayout).cast()
val Activity.permissionsLayout: RelativeLayout get() = findViewById<View>(R.id.permissionsLayout).cast()
/**
 * The accessors ending in Line are typed as plain View, so only View methods are reachable through
 * them.
 */
val Activity.permissionsLayoutLayoutLine: View get() = findViewById<View>(R.id.permissionsLayoutLayoutLine).cast()
val Activity.thirdSDKLayout: RelativeLayout get() = findViewById<View>(R.id.thirdSDKLayout).cast()
val Activity.thirdSDKLayoutLine: View get() = findViewById<View>(R.id.thirdSDKLayoutLine).cast()
val Activity.personalInfoCollectLayout: RelativeLayout get() = findViewById<View>(R.id.personalInfoCollectLayout).cast()
val Activity.personalInfoCollectLayoutLine: View get() = findViewById<View>(R.id.personalInfoCollectLayoutLine).cast()
val Activity.tvPhoneTitle: TextView get() = findViewById<View>(R.id.tvPhoneTitle).cast()
val Activity.tvPhoneNumber: TextView get() = findViewById<View>(R.id.tvPhoneNumber).cast()
val Activity.lawTV: TextView get() = findViewById<View>(R.id.lawTV).cast()
val Activity.recordation: TextView get() = findViewById<View>(R.id.recordation).cast()
