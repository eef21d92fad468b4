/*
 * Renders one language row: the language's display name, plus a check mark on the selected entry.
 * bind() rebuilds the click handler each time so that it captures the current item and position.
 * Tapping an unselected row reports both through itemClickCallback, while tapping the selected row
 * does nothing.
 */
package app.ui.setting.language

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.landaren.desktopportal.R
import com.landaren.desktopportal.ui.setting.language.LanguageBean
import app.recycler.item.ItemBinder
import app.util2.getString
import app.util2.onClick2
import app.util2.setVisibleOrGone

class LanguageItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : ConstraintLayout(
    context, attrs, defStyleAttr,
) , ItemBinder<LanguageBean> {

    /**
     * Set by the owner; it receives the tapped item and its bound position.
     */
    var itemClickCallback: ((LanguageBean,Int) -> Unit)? =  null

    init {
        LayoutInflater.from(context).inflate(R.layout.view_multi_language_item , this)
        layoutParams  = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT , ViewGroup.LayoutParams.WRAP_CONTENT )
    }
    override fun bind(data: LanguageBean, position: Int) {
        findViewById<TextView>(R.id.languageName).apply {
            text = getString(data.supportLanguage.showNameRes)
        }
        findViewById<ImageView>(R.id.languageCheckImage).apply {
            setVisibleOrGone(data.isSelect)
        }
        // The click listener covers the whole row, not just the name or the check image.
        onClick2 {
            if(data.isSelect) return@onClick2
            itemClickCallback?.invoke(data , position)
        }
    }
}
