package app.recycler.item2

/**
 * An item view of HeaderFooterAdapter; shows the data row at position.
 */
interface Bindable<T> {
    /**
     * Gets the row's item together with the position it is shown at.
     */
    fun bind(item: T, position: Int)
}
