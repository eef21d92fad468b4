/*
 * Builds the debug tools' home page from WolfUi.config.items. Each item becomes a row with an icon
 * and a name. A click opens the item's page class through WolfUi.startPage or, when it has none,
 * runs item.action. Unlike the record pages, the list is filled at once in init, with no title set
 * and no async query.
 */
package wolf.ui.view

import android.content.Context
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import app.config.MenuItem2
import wolf.ui.WolfUi
import wolf.ui.dpToPx
import wolf.ui.getDrawable

/**
 * First page of the debug tools: one row per tool in WolfUi's config; a row opens the tool's page,
 * or runs its action when it has no page.
 */
class MainPageView(context: Context) : EmptyView(context) {

    private val list = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }

    override fun getLayoutResId(): Int = INVALID_RES_ID

    init {
        addView(ScrollView(context).apply {
            layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT).also { it.topMargin = ACTION_BAR_HEIGHT }
            addView(list)
        })
        val items = WolfUi.config.items
        if (items.isEmpty()) showEmptyView() else items.forEach { list.addView(itemView(it)) }
    }

    private fun itemView(item: MenuItem2): LinearLayout {
        return LinearLayout(context).apply {
            orientation = LinearLayout.HORIZONTAL
            gravity = Gravity.CENTER_VERTICAL
            val padding = dpToPx(12f)
            setPadding(padding, padding, padding, padding)
            // The icon comes from item.titleRes passed to getDrawable and is drawn at 32 by 32 dp.
            addView(ImageView(context).apply { setImageDrawable(getDrawable(context, item.titleRes)) },
                LinearLayout.LayoutParams(dpToPx(32f), dpToPx(32f)))
            addView(TextView(context).apply {
                text = item.name
                // Only the left side is padded, so the name sits one row-padding away from the
                // icon.
                setPadding(padding, 0, 0, 0)
            })
            setOnClickListener {
                val page = item.viewClass
                if (page != null) WolfUi.startPage(page) else item.action()
            }
        }
    }
}
