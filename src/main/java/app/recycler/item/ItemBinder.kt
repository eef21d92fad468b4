package app.recycler.item

/**
 * An item view of HeaderFooterAdapter; shows the data row at position.
 */
interface ItemBinder<T> {
    /**
     * Gets the row's data together with the position it is shown at.
     */
    fun bind(data: T, position: Int)
}
