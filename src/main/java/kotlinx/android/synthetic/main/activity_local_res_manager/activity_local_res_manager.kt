// View accessors for R.layout.activity_local_res_manager, in place of the ones the kotlin-android-extensions plugin
// generated: each finds its view by id and, like those, gives null where the view is not there.
@file:Suppress("UNCHECKED_CAST")

package kotlinx.android.synthetic.main.activity_local_res_manager

import android.app.Activity
import android.view.View
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.landaren.desktopportal.R
import com.landaren.dpcommlib.views.toolbar.CommonSimpleToolBar

/**
 * The cast is unchecked. Null passes through, and a wrong view class throws ClassCastException in
 * the accessor.
 */
private fun <T> View?.cast(): T = this as T

/**
 * Each read looks the view up again, and gives null before the matching content view is set.
 */
val Activity.localResManagerToolbar: CommonSimpleToolBar get() = findViewById<View>(R.id.localResManagerToolbar).cast()
val Activity.tabLayout: TabLayout get() = findViewById<View>(R.id.tabLayout).cast()
val Activity.localResManagerViewPager: ViewPager2 get() = findViewById<View>(R.id.localResManagerViewPager).cast()
