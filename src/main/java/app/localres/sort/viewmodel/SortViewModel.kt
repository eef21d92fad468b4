/*
 * Holds the sort order, starting at decreasing (2), and a refresh trigger, both exposed as
 * read-only LiveData. Screens observe the order via getSortState and react to requestRefresh
 * through getSortTrigger. The companion getters expose the two private constants to other classes.
 */
package app.localres.sort.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import com.landaren.sora.commlib.util.EventLiveData
import androidx.lifecycle.MutableLiveData

class SortViewModel : ViewModel() {
    companion object {
        val sortIncrease: Int
            get() = SORT_INCREASE

        val sortDecrease: Int
            get() = SORT_DECREASE

        private const val SORT_INCREASE=1

        private const val SORT_DECREASE=2
    }

    /**
     * 触发刷新事件的trigger
     */
    private val sortTrigger = EventLiveData<Any>()

    /**
     * 图片排序状态
     */
    private val sortState = MutableLiveData(SORT_DECREASE)

    fun setSortState(status: Int) {
        // LiveData.setValue must run on the main thread.
        sortState.setValue(status)
    }

    fun getSortTrigger():LiveData<Any>{
        return sortTrigger
    }

    fun getSortState():LiveData<Int>{
        return sortState
    }

    /**
     * Trigger
     */
    fun requestRefresh(){
        // The payload carries no meaning; only the emission matters to observers.
        sortTrigger.setValue(true)
    }
}
