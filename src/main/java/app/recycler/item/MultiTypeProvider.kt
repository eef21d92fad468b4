/*
 * Maps each item to a view type and each type to an ItemBinder.
 */
package app.recycler.item

interface MultiTypeProvider<T> {

    fun getItemType(item:T): Int

    fun getItemBinder(type:Int):ItemBinder<*>?

    companion object {
        const val ITEM_TYPE_NONE = -1
    }


}
