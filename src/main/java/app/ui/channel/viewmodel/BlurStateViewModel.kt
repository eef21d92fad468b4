/*
 * Tracks blur state and height per index and mirrors the current index's height into blurHeight
 * and blurHeightAndState. Per-index LiveData are created lazily by getOrPut, so the getters and
 * setters for one index share one instance. setHeight picks the current index and its expected
 * mode, and updateBlurHeight then records only heights whose blur flag matches that mode. stateMap
 * mixes two value sets: STATE_ON/STATE_OFF from setState and STATE_BLUR/STATE_NORMAL from
 * setHeight.
 */
package app.ui.channel.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.landaren.desktopportal.ui.channel.viewmodel.BlurHeightAndState

class BlurStateViewModel : ViewModel() {

    private val stateMap = mutableMapOf<Int, MutableLiveData<Int>>()

    private val heightMap = mutableMapOf<Int, MutableLiveData<Float>>()

    // 当前索引
    private val currentKey = MutableLiveData<Int>()

    val blurHeight = MutableLiveData<Float>()

    val blurHeightAndState = MutableLiveData<BlurHeightAndState>()

    fun getState(index: Int): MutableLiveData<Int> {
        return stateMap.getOrPut(index) {
            MutableLiveData()
        }
    }

    fun setState(index: Int, value: Boolean) {
        stateMap.getOrPut(index) {
            MutableLiveData()
        }.value = if (value) STATE_ON else STATE_OFF
    }

    /**
     * 更新毛玻璃高度
     */
    fun updateBlurHeight(index: Int, blur: Boolean, height: Float) {
        val currentHeightLive = heightMap.getOrPut(index) {
            MutableLiveData()
        }
        val state = stateMap.getOrPut(index) {
            MutableLiveData()
        }
        // Example: setHeight(2, true) stores STATE_BLUR. updateBlurHeight(2, true, 80f) then
        // records 80 and, because 2 is current, publishes it, while updateBlurHeight(2, false,
        // 80f) is dropped entirely. An index whose state was never set never matches.
        val expectState = if (blur) STATE_BLUR else STATE_NORMAL
        if (expectState == state.value) {
            currentHeightLive.value = height
            if (currentKey.value == index) {
                blurHeight.value = height
                blurHeightAndState.value = BlurHeightAndState(height, blur)
            }
        }
    }


    fun getHeight(index: Int): MutableLiveData<Float> {
        return heightMap.getOrPut(index) {
            MutableLiveData()
        }
    }

    // 设置当前
    fun setHeight(index: Int, value: Boolean) {
        stateMap.getOrPut(index) {
            MutableLiveData()
        }.value = if (value) STATE_BLUR else STATE_NORMAL
        currentKey.value = index
    }

    /**
     * 是否存在既不是 STATE_ON 也不是 STATE_OFF 的状态
     */
    fun isAllIdle(): Boolean {
        // values is never null here, so this only checks for emptiness: with no index tracked the
        // result is false.
        if (stateMap.values.isNullOrEmpty()) {
            return false
        }
        stateMap.values.forEach {
            // An entry created by getState but never set holds null and also makes this return
            // true, as do STATE_BLUR and STATE_NORMAL.
            if (it.value != STATE_OFF && it.value != STATE_ON) {
                return true
            }
        }
        return false
    }

    /**
     * Drops the per-index LiveData, so observers of instances handed out earlier by getState or
     * getHeight receive no further updates.
     */
    fun reset() {
        stateMap.clear()
        heightMap.clear()
        currentKey.value = -1
        blurHeight.value = -1F
        blurHeightAndState.value = BlurHeightAndState(-1F, false)
    }

    companion object {
        const val STATE_BLUR = 10 // 只画毛玻璃
        const val STATE_NORMAL = 20 // 不毛玻璃
        const val STATE_ON = 1
        const val STATE_OFF = -1
    }
}
