package app.pagestatus

import android.view.View
import android.view.ViewGroup

/**
 * Shows the non-content statuses of a CommonPageStatusView inside it.
 */
interface StatusView {

    /**
     * layoutParams may be null; PageStatusView then fills the parent.
     */
    fun show(status: PageStatus<*>, parent: ViewGroup, layoutParams: ViewGroup.LayoutParams?)

    fun onStatusChanged(contentView: View?, preStatus: PageStatus<*>?, status: PageStatus<*>?)
}
