/*
 * Lets an adapter ask its subclass for item view types and matching bindable views.
 */
package app.recycler.item2

interface ItemDelegate<T> {
    companion object {
        const val TYPE_NONE =-1
    }

    /**
     * 返回ViewHolder类型
     */
    fun getItemType(item: T): Int

    /**
     * 创建具体ItemViewHolder
     */
    fun createItem(viewType: Int): Bindable<*>?
}
