package app.recycler.adapter

import android.content.Context
import app.recycler.item.ItemBinder
import app.recycler.item.MultiTypeProvider

/**
 * HeaderFooterAdapter whose item views are chosen by the item's class: register maps a data class
 * to an item view class, which is built with its (Context) constructor.
 */
open class MultiTypeAdapter<T>(private val context: Context) : HeaderFooterAdapter<T>() {

    private val itemClasses = ArrayList<Class<*>>()
    private val binderClasses = ArrayList<Class<out ItemBinder<*>>>()

    fun register(itemClass: Class<out T>, binderClass: Class<out ItemBinder<*>>) {
        // Registering a class again replaces its binder and keeps its index, so existing view
        // types stay valid.
        val index = itemClasses.indexOf(itemClass)
        if (index >= 0) {
            binderClasses[index] = binderClass
        } else {
            itemClasses.add(itemClass)
            binderClasses.add(binderClass)
        }
    }

    override fun getItemType(item: T): Int {
        // The first match in registration order wins by isInstance, so a supertype registered
        // earlier takes its subtypes' items.
        val index = itemClasses.indexOfFirst { it.isInstance(item) }
        return if (index >= 0) index else MultiTypeProvider.ITEM_TYPE_NONE
    }

    override fun getItemBinder(type: Int): ItemBinder<*>? {
        val binderClass = binderClasses.getOrNull(type) ?: return null
        // A new binder on each call. The binder class needs a public (Context) constructor, else
        // getConstructor throws NoSuchMethodException.
        return binderClass.getConstructor(Context::class.java).newInstance(context)
    }
}
