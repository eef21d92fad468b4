// View accessors for R.layout.dialog_common_style, in place of the ones the kotlin-android-extensions plugin
// generated: each finds its view by id and, like those, gives null where the view is not there.
@file:Suppress("UNCHECKED_CAST")

package kotlinx.android.synthetic.main.dialog_common_style

import android.app.Dialog
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.landaren.desktopportal.R
import com.google.android.material.progressindicator.LinearProgressIndicator

/**
 * This cast does not test for null, so a null from findViewById passes out through the non-null
 * declared types.
 */
private fun <T> View?.cast(): T = this as T

/**
 * These accessors read from a Dialog, whose findViewById searches the dialog's own window. They
 * find nothing until that dialog's content is set, and each read looks the view up anew.
 */
val Dialog.coverIv: ImageView get() = findViewById<View>(R.id.coverIv).cast()
val Dialog.titleTv: TextView get() = findViewById<View>(R.id.titleTv).cast()
val Dialog.titleTipsTv: TextView get() = findViewById<View>(R.id.titleTipsTv).cast()
val Dialog.messageTipsTv: TextView get() = findViewById<View>(R.id.messageTipsTv).cast()
val Dialog.messageTv: TextView get() = findViewById<View>(R.id.messageTv).cast()
val Dialog.warningTv: TextView get() = findViewById<View>(R.id.warningTv).cast()
val Dialog.progressLayout: ConstraintLayout get() = findViewById<View>(R.id.progressLayout).cast()
val Dialog.upgradeDownloadIndicator: LinearProgressIndicator get() = findViewById<View>(R.id.upgradeDownloadIndicator).cast()
val Dialog.upgradeProgressTv: TextView get() = findViewById<View>(R.id.upgradeProgressTv).cast()
/**
 * There are two action rows, hActionLl and vActionLl, and each has its own positive and negative
 * TextView, so the same button role has two accessors.
 */
val Dialog.hActionLl: LinearLayout get() = findViewById<View>(R.id.hActionLl).cast()
val Dialog.hNegativeTv: TextView get() = findViewById<View>(R.id.hNegativeTv).cast()
val Dialog.hPositiveTv: TextView get() = findViewById<View>(R.id.hPositiveTv).cast()
val Dialog.vActionLl: LinearLayout get() = findViewById<View>(R.id.vActionLl).cast()
/**
 * In the v row the positive accessor comes before the negative one, the reverse of the h row, so
 * match buttons by name, not by position.
 */
val Dialog.vPositiveTv: TextView get() = findViewById<View>(R.id.vPositiveTv).cast()
val Dialog.vNegativeTv: TextView get() = findViewById<View>(R.id.vNegativeTv).cast()
val Dialog.cancelIv: ImageView get() = findViewById<View>(R.id.cancelIv).cast()
