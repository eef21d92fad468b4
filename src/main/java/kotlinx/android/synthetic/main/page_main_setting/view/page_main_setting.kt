// View accessors for R.layout.page_main_setting, in place of the ones the kotlin-android-extensions plugin
// generated: each finds its view by id and, like those, gives null where the view is not there.
@file:Suppress("UNCHECKED_CAST")

package kotlinx.android.synthetic.main.page_main_setting.view

import android.view.View
import android.widget.LinearLayout
import android.widget.ScrollView
import com.landaren.desktopportal.R
import com.landaren.desktopportal.ui.setting.SettingItemView
import com.landaren.dpcommlib.views.toolbar.CommonSimpleToolBar

/**
 * The cast is unchecked. Null passes through, and a wrong view class throws ClassCastException in
 * the accessor.
 */
private fun <T> View?.cast(): T = this as T

/**
 * The search covers the receiver and its descendants only, so call these on the inflated page root
 * or an ancestor of it.
 */
val View.settingToolbar: CommonSimpleToolBar get() = findViewById<View>(R.id.settingToolbar).cast()
/**
 * Same name as the Activity accessor for activity_about; the View receiver keeps the two apart.
 */
val View.scrollView: ScrollView get() = findViewById<View>(R.id.scrollView).cast()
val View.menuLayout: LinearLayout get() = findViewById<View>(R.id.menuLayout).cast()
val View.settingItemLocalResManagerLayout: SettingItemView get() = findViewById<View>(R.id.settingItemLocalResManagerLayout).cast()
val View.commonSettingLayout: SettingItemView get() = findViewById<View>(R.id.commonSettingLayout).cast()
val View.faqLayout: SettingItemView get() = findViewById<View>(R.id.faqLayout).cast()
val View.feedbackLayout: SettingItemView get() = findViewById<View>(R.id.feedbackLayout).cast()
val View.updateLayout: SettingItemView get() = findViewById<View>(R.id.updateLayout).cast()
val View.aboutLayout: SettingItemView get() = findViewById<View>(R.id.aboutLayout).cast()
val View.closeDPLayout: SettingItemView get() = findViewById<View>(R.id.closeDPLayout).cast()
