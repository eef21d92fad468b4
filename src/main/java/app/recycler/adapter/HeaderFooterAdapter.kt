/*
 * Lays out a RecyclerView as headers, then data items, then footers. Header and footer views sit
 * in SparseArrays whose keys double as view types, so getItemViewType returns a key and
 * onCreateViewHolder wraps the stored view itself. Data positions are shifted by the header count
 * before they reach the subclass's MultiTypeProvider methods. Those methods pick an item's type
 * and the ItemBinder to create, and that binder must itself be a View.
 */
package app.recycler.adapter

import android.util.SparseArray
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.recycler.item.ItemBinder
import app.recycler.item.MultiTypeProvider

 abstract class HeaderFooterAdapter<T>
 @JvmOverloads
 constructor(val items:MutableList<T> = mutableListOf()) : RecyclerView.Adapter<RecyclerView.ViewHolder>(),
    MultiTypeProvider<T> {

    private  var headerViews = SparseArray<View>()
    private  var footerViews = SparseArray<View>()
    /**
     * Keys start at these bases and grow by one per add, so the first two headers get view types
     * 1000000 and 1000001. Keys are not reused after removal.
     */
    private var headerKeyBase = 1000000;
    private var footerKeyBase = 2000000;

    class HeaderViewHolder(view: View?) : RecyclerView.ViewHolder(view!!)

    class FooterViewHolder(view: View?) : RecyclerView.ViewHolder(view!!)

     fun addFooter(view:View){
         if(footerViews.indexOfValue(view)<0){
             footerViews.put(footerKeyBase++,view)
             //footer是添加在最后面的
             //getItemCount增加一个
             notifyItemInserted(itemCount - 1);
         }
     }
     fun addHeader(view:View){
         if(headerViews.indexOfValue(view)<0){
             // The new key is larger than every earlier header key, and SparseArray orders entries
             // by key, so the new header lands last, at position headerViews.size()-1.
             headerViews.put(headerKeyBase++,view)
             //通知在最后一个 header 的位置插入
             notifyItemInserted(headerViews.size()-1);
         }
     }

     fun removeFooter(view:View){
         val indexOfValue = footerViews.indexOfValue(view)
         if(indexOfValue < 0)return
         footerViews.removeAt(indexOfValue)
         // The footer's SparseArray index is its rank among footers, so its adapter position adds
         // the header and item counts: 2 headers, 5 items and footer index 1 give position 8.
         notifyItemRemoved(indexOfValue+getHeaderCount()+getDataCount())
     }
     fun getFooterCount():Int{
         return footerViews.size()
     }

     fun removeHeader(view:View){
         val indexOfValue = headerViews.indexOfValue(view)
         if (indexOfValue<0)return
         headerViews.removeAt(indexOfValue)
         notifyItemRemoved(indexOfValue)
     }
     fun getHeaderCount():Int{
         return headerViews.size()
     }
    fun getDataCount():Int{
        return items.size
    }

    private fun isFooterPosition(position: Int): Boolean {
        return position >= getHeaderCount() + getDataCount();
    }
    private fun isHeaderPosition(position: Int): Boolean {
        return position < headerViews.size()
    }

    override fun getItemCount(): Int {
        return items.size +getHeaderCount()+getFooterCount()
    }

    override  fun getItemViewType(position: Int): Int {
        if (isHeaderPosition(position)) {
            // Headers are sorted by key, so the header at position n has the nth key as its view
            // type.
            return headerViews.keyAt(position);
        }
        if(isFooterPosition(position)){
            //getItemCount()=getHeaderCount()+getDataCount()+getFooterCount()
            return footerViews.keyAt(position - getHeaderCount() - getDataCount())
        }
        // With 2 headers, position 2 maps to items[0].
        return getItemType(items[position-getHeaderCount()])
    }
    /**
     * Headers and footers hold ready-made views, so only data rows are bound. The binder gets the
     * item and its index in items, not the adapter position.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if(isHeaderPosition(position))return
        if(isFooterPosition(position))return
        (holder as ItemViewHolder<T>).binder?.bind(items[position-getHeaderCount()],position-getHeaderCount())
    }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (headerViews.indexOfKey(viewType)>=0) {
            var view = headerViews[viewType]
            //创建viewHolder，其中itemView就是header view
            var holder = HeaderViewHolder(view)
            return holder
        }
        if (footerViews.indexOfKey(viewType)>=0) {
            var view = footerViews[viewType]
            //创建viewHolder，其中itemView就是footer view
            var holder = FooterViewHolder(view)
            return holder
        }
        // Any other type goes to the subclass's getItemBinder, and a null or non-View binder makes
        // ItemViewHolder throw.
        return  ItemViewHolder(getItemBinder(viewType) as ItemBinder<T>?)
    }

    class ItemViewHolder<T>(var binder: ItemBinder<T>?) :
        RecyclerView.ViewHolder(if (binder is View) binder else throw RuntimeException("item view must is view"))
}
