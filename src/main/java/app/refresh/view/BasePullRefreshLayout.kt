/*
 * Base FrameLayout for a pull-to-refresh header. Subclasses build their views in initView and
 * supply the on* callbacks for each stage. This class holds the current RefreshState, the pull
 * height, the damping factors and a lazily created cache from view id to view.
 */
package app.refresh.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import app.util2.dp2px
import java.util.HashMap

abstract class BasePullRefreshLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    enum class RefreshState {
        /**
         * 初始化状态
         */
        STATE_INIT,

        /**
         * 下拉展开中
         */
        STATE_VISIBLE,

        /**
         * 下拉结束释放
         */
        STATE_OVER,

        /**
         * 刷新中
         */
        STATE_REFRESH,

        /**
         * 刷新结束中
         */
        STATE_OVER_RELEASE
    }

    private var viewCache: HashMap<Int, View?>? = null

    abstract fun onLayoutChanged(mWidth: Int, mHeight: Int)

    abstract fun initView()

    abstract fun onVisible()

    abstract fun onOver()

    abstract fun onRefreshing()

    abstract fun onOverRelease()

    open fun getState(): RefreshState? = mState

    open fun setState(state: RefreshState) {
        mState = state
    }

    fun findCachedView(viewId: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        // A null lookup is stored but still treated as a miss, so an absent id is searched again
        // on every call.
        var view = viewCache!![viewId]
        if (view == null) {
            view = findViewById(viewId)
            viewCache!![viewId] = view
        }
        return view
    }

    /**
     * Call this when child views are replaced, so stale references are not returned.
     */
    fun clearCache() {
        viewCache?.clear()
    }

    var mState = RefreshState.STATE_INIT

    var mPullRefreshHeight: Int =
        66.dp2px()

    var minDamp = 1.6f

    var maxDamp = 2.2f

    /**
     * This runs in the base constructor after the fields above but before any subclass property
     * initializers.
     */
    init {
        initView()
    }

    fun setPullRefreshHeight(pullRefreshHeight: Int) {
        this.mPullRefreshHeight = pullRefreshHeight
    }

}
