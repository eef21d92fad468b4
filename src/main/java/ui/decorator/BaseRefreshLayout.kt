/*
 * Serves as a FrameLayout base for pull-to-refresh decorations: subclasses build their views in
 * setupViews and react to pull distance, release, refreshing and finish through the abstract
 * callbacks, while this class holds the current ViewState, the normal pull height and a lookup
 * cache of child views. setupViews runs from this class's constructor, so it executes before any
 * subclass property initializers have run.
 */
package ui.decorator

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import app.util2.dp

abstract class BaseRefreshLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * 阻尼衰减系数
     */
    var minDamp = 1.6f
    var maxDamp = 2.2f
    //<editor-fold desc="pull-refresh state">
    /**
     * 下拉刷新的正常高度
     */
    var mPullRefreshHeight = 66.dp
    /**
     * 当前状态
     */
    var mState = ViewState.STATE_INIT
    //</editor-fold>
    /**
     * 控件缓存，[findViewCached]方法使用该缓存
     */
    protected var viewCache: HashMap<Int, View?>? = null

    init {
        setupViews()
    }

    /*=============interface================*/
    abstract fun onPullDistance(distance: Int, maxDistance: Int, pullFromStart: Boolean)

    abstract fun onRefreshData(data: Any?)

    abstract fun onRelease()

    abstract fun onRefreshing()

    abstract fun onFinish()
    /*==========================*/

    abstract fun setupViews()

    open fun findViewCached(id: Int): View? {
        if (viewCache == null) {
            viewCache = hashMapOf()
        }
        // A lookup that returns null is stored as null, and since get then yields null again, that
        // id is searched on every later call; only views that were found are served from the
        // cache.
        var view: View? = viewCache?.get(id)
        if (view == null) {
            view = findViewById(id)
            viewCache?.put(id, view)
        }
        return view
    }

    /**
     * 清除缓存
     */
    open fun clearCache() {
        // Needed after child views are replaced, otherwise findViewCached keeps returning the old
        // instances.
        viewCache?.clear()
    }

    /**
     * 设置下拉刷新的正常高度
     */
    fun setPullRefreshHeight(pullRefreshHeight: Int) {
        mPullRefreshHeight = pullRefreshHeight
    }

    /**
     * 获取当前状态
     */
    open fun getState(): ViewState? = mState

    open fun setState(state: ViewState) {
        mState = state
    }

    /*==============enum===============*/
    /**
     * 上拉、下拉刷新状态
     */
    enum class ViewState {
        /**
         * 初始状态
         */
        STATE_INIT,
        /**
         * 可见状态
         */
        STATE_VISIBLE,
        /**
         * 超出状态
         */
        STATE_OVER,
        /**
         * 刷新中
         */
        STATE_REFRESH,
        /**
         * 刷新完成
         */
        STATE_REFRESH_FINISHED,
        /**
         * 超出状态释放
         */
        STATE_OVER_RELEASE
    }
    /*================================*/

}
