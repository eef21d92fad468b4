/*
 * Shows either a page's normal content or one of several status pages (loading, error, empty,
 * custom) inside a FrameLayout. refreshUi records the new and previous PageStatus, hands the
 * status to the matching StatusView bearer to show, then calls that bearer's onStatusChanged. A
 * status of any other kind makes the content view the only visible child. On first attach the view
 * adopts its first child as content and shows a failed-loading status, which also fires
 * retryOrLoadCallback.
 */
package com.landaren.desktopportal.views.pagestatus

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import app.pagestatus.LoadingConfig
import app.pagestatus.LoadingState
import app.pagestatus.PageStatus
import app.pagestatus.PageStatusView
import app.pagestatus.StatusView
import app.util2.invisible
import app.util2.setVisibleOrGone

/**
 *    描述   展示不同状态的一个FrameLayout, 按照类型展示不同的状态, 比如正常, error empty loading
 */
open class CommonPageStatusView @JvmOverloads constructor(context: Context, attributeSet: AttributeSet?=null
                                                     , defStyleAttr:Int = 0) :FrameLayout(context, attributeSet, defStyleAttr){

    companion object{
        /**
         * A loading status in the Failure state. refreshUi treats Failure as the cue to call
         * retryOrLoadCallback, so showing it on first attach starts the load.
         */
        val initialStatus = PageStatus.LoadingStatus(LoadingConfig.create {
            this.state = LoadingState.Failure
        })
    }


    /**
     * Called through invokeRetryCallback each time a LoadingStatus in the Failure state is shown.
     */
    var retryOrLoadCallback:(()->Unit)? = null
    //展示状态页面时使用的布局参数
    var bearerLayoutParams:ViewGroup.LayoutParams? = null
    //错误页眼的管理类, 默认使用PageStatusView
    var errorViewBearer:StatusView? = null
        get() {
            // Falls back to the shared defaultBearer, so error, empty and loading pages are drawn
            // by one PageStatusView unless set separately. otherViewBearer has no such fallback,
            // so a GenericStatus shows nothing until it is set.
            return field ?: defaultBearer
        }
    //空页面的管理类
    var emptyViewBearer:StatusView? = null
        get() {
            return field ?: defaultBearer
        }
    //loading的管理类
    var loadViewBearer:StatusView? = null
        get() {
            return field ?: defaultBearer
        }
    //GenericStatus的管理类
    var otherViewBearer:StatusView? = null

    //正常页面布局 为null的话, 会自动使用  0 position的view
    var contentView:View? = null
    //错误页眼、空页面、loading等页面的引擎
    private val defaultBearer by lazy {
        PageStatusView(context)
    }

    //当前页面状态
    var currentViewStatus:PageStatus<*>? = null
        private set

    var preCurrentViewStatus:PageStatus<*>? = null
        private set

    /**
     * Set as dismissAction on a status that has none. It re-enters refreshUi with a Failure
     * loading status, which in turn calls retryOrLoadCallback.
     */
    private val retryCallback:()->Unit = {
        refreshUi(PageStatus.LoadingStatus(LoadingConfig.create {
            state = LoadingState.Failure
        }))
    }

    open fun invokeRetryCallback(){
        retryOrLoadCallback?.invoke()
    }

    /**
     * 刷新展示的页面
     * @param status
     * @param force 是否强制更新界面, 不论是否重复
     */
    fun refreshUi(status: PageStatus<*>,force: Boolean = false){
        // An equal status is skipped unless force is true, so preCurrentViewStatus only changes on
        // a real change of status.
        if (!force && status == currentViewStatus){
            //如果两次一样, 则不刷新界面
            return
        }
        //更新上一个值
        preCurrentViewStatus = currentViewStatus
        currentViewStatus = status
        //根据不同的状态码设置不同的layout
        if (status is PageStatus.LoadingStatus){
            val config = status.config
            // Only an actively loading status gets the retry default; a Failure one calls the load
            // callback directly below.
            if (config.state == LoadingState.Loading && config.dismissAction == null){
                config.dismissAction = retryCallback
            }

            //loading
            loadViewBearer?.show(status, this, bearerLayoutParams)
            if (config.state == LoadingState.Failure){
                invokeRetryCallback()
            }
        }else if (status is PageStatus.EmptyStatus){
            // EmptyStatus is shown by errorViewBearer, while SimpleStatus is shown by
            // emptyViewBearer.
            if (status.config.dismissAction == null){
                status.config.dismissAction = retryCallback
            }
            //error
            errorViewBearer?.show(status, this, bearerLayoutParams)
        }else if(status is PageStatus.SimpleStatus){
            if (status.config.dismissAction == null){
                status.config.dismissAction = retryCallback
            }
            //empty
            emptyViewBearer?.show(status, this, bearerLayoutParams)
        }else if (status is PageStatus.GenericStatus){
            //自定义页面
            otherViewBearer?.show(status, this, bearerLayoutParams)
        }

        //获取当前状态对应的管理类
        val currentView:StatusView? = when(currentViewStatus){
            is PageStatus.LoadingStatus -> {
                loadViewBearer
            }
            is PageStatus.SimpleStatus -> {
                emptyViewBearer
            }
            is PageStatus.EmptyStatus ->{
                errorViewBearer
            }
            is PageStatus.GenericStatus -> {
                otherViewBearer
            }
            else ->{
                // Content is added only when it has no parent, so it is never added twice.
                val new = (contentView != null && contentView?.parent == null)
                if (new){
                    addView(contentView)
                }
                //遍历子view 标识哪个显示 哪个不需要显示
                for (needCheckedPos in 0 until childCount){
                    val childView = getChildAt(needCheckedPos)
                    // Only the contentView instance itself stays visible, and every other child,
                    // including status pages, is set gone. With no contentView, all children are
                    // gone.
                    val newVisible = contentView?.let{
                        return@let it.id == childView.id && it == childView
                    } ?: false
                    childView.setVisibleOrGone(newVisible)
                }
                null
            }
        }
        // Skipped for a content status, because currentView is null there.
        currentView?.onStatusChanged(contentView, preCurrentViewStatus, currentViewStatus)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Without an explicit contentView, the first child becomes content and stays hidden until
        // a status outside the four status kinds shows it.
        if (childCount > 0 && contentView == null){
            contentView = getChildAt(0)
            contentView?.invisible()
        }
        // Only the first attach, while no status is set yet, shows initialStatus; later
        // re-attaches keep the current page.
        currentViewStatus ?: refreshUi(initialStatus)

        contentView?.let {
            if (it.parent == null) {
                // Inserts before the last child. For example, with three children it lands at
                // index 2.
                addView(it, this.childCount - 1)
            }
        }
    }

}
