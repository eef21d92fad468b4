package wolf.ui

/**
 *  限定使用此条目的对象
 */
interface EntryHost {

    /**
     * EmptyView clears this to null by default, so hosts must set it to receive back events.
     */
    var eventListener: EventListener?

    // Ignores the params unless overridden
    fun setEntryParams(params: Any) {
    }

    /**
     * Fired when the page's action bar action is taken; the host decides how to go back.
     */
    interface EventListener {

        fun onBack()
    }
}
