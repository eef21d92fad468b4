/*
 * Holds one menu entry: a name, a drawable resource, an optional view class and an action that
 * defaults to doing nothing.
 */
package app.config

import android.view.View
import androidx.annotation.DrawableRes

class MenuItem2(
    val name: String,
    @DrawableRes
    val titleRes: Int,
    val viewClass: Class<out View>?,
    val action: () -> Unit = NoOpAction
) {
    private object NoOpAction : () -> Unit {

        override fun invoke() {
        }
    }
}
