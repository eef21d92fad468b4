/*
 * Wraps an existing view in a CommonPageStatusView and then switches that wrapper between content,
 * loading, empty and error displays. showInActivityView, showInFragmentView and the Safe
 * extensions pick an anchor ViewGroup and pass it to wrapView. wrapView takes the anchor out of
 * its parent and puts the status view at the same child index, using the anchor's layout params.
 * The show functions build a config, wrap it in a PageStatus and hand it to refreshUi. The query
 * functions test currentViewStatus against those same PageStatus types.
 */
package app.pagestatus

import android.app.Activity
import android.view.View
import android.view.ViewGroup

import androidx.annotation.DrawableRes
import androidx.annotation.IdRes
import androidx.annotation.StringRes
import androidx.fragment.app.Fragment

import com.landaren.desktopportal.R
import com.landaren.desktopportal.views.pagestatus.CommonPageStatusView

@JvmOverloads
fun showInActivityView(activity: Activity, @IdRes viewId: Int? = null, layoutParams: ViewGroup.LayoutParams? = null, retryCallback: (() -> Unit)?): CommonPageStatusView? {
    // With no viewId, the activity's content frame is the anchor.
    val root = activity.findViewById<View>(viewId ?: android.R.id.content)
    // If the id is not found or names a view that is not a group, the content frame is used
    // instead.
    var parent = root as? ViewGroup
    if (parent == null)
        parent = activity.findViewById<View>(android.R.id.content) as ViewGroup
    return parent?.let {
        // The caller's params become the bearer params; when none are given, the anchor's own
        // params are used.
        wrapView(it, layoutParams ?: it.layoutParams, retryCallback)
    }
}

/**
 * A null activity yields null without touching any view.
 */
fun Activity?.showInActivitySafe(retryCallback: (() -> Unit)?): CommonPageStatusView? {
    return if (this != null) showInActivityView(this, retryCallback = retryCallback) else null
}

@JvmOverloads
fun wrapView(rootAnchor: ViewGroup, layoutParams: ViewGroup.LayoutParams = rootAnchor.layoutParams, retryCallback: (() -> Unit)?): CommonPageStatusView? {
    // An anchor with no ViewGroup parent, such as a detached root, cannot be swapped, so the
    // result is null.
    val grandpa = rootAnchor.parent as? ViewGroup ?: return null
    // Keeping the index preserves sibling order: an anchor at index 2 of a LinearLayout leaves the
    // status view at index 2.
    val index = grandpa.indexOfChild(rootAnchor)
    if (-1 != index) {
        grandpa.removeView(rootAnchor)
        val status = CommonPageStatusView(rootAnchor.context).apply {
            contentView = rootAnchor
            bearerLayoutParams = layoutParams
            retryOrLoadCallback = retryCallback
        }
        // The status view takes the anchor's original layout params so it fills the same slot,
        // while the layoutParams argument is stored separately as bearerLayoutParams.
        grandpa.addView(status, index, rootAnchor.layoutParams)
        return status
    } else
        return null
}

fun ViewGroup?.showInGroupSafe(retryCallback: (() -> Unit)?): CommonPageStatusView? {
    return if (this != null) wrapView(this, retryCallback = retryCallback) else null
}


/**
 * With no viewId, the parent of the fragment root is wrapped rather than the root itself; a
 * fragment whose view is null gives null.
 */
@JvmOverloads
fun showInFragmentView(fragment: Fragment, @IdRes viewId: Int? = null, layoutParams: ViewGroup.LayoutParams? = null, retryCallback: (() -> Unit)?): CommonPageStatusView? {
    // 找不到指定 viewId 的布局时, 退回到 Fragment 根视图的父布局
    val root = if (null == viewId) fragment.view?.parent as? ViewGroup
    else fragment.view?.findViewById<ViewGroup>(viewId) ?: fragment.view?.parent as? ViewGroup
    return root?.let {
        wrapView(it, layoutParams ?: it.layoutParams, retryCallback)
    }
}


/*
 * 以下默认显示程序
 */
@JvmOverloads
fun showStatus(status: CommonPageStatusView?, @StringRes textRes: Int = R.string.error_message_not_empty, @DrawableRes imageRes: Int = R.drawable.bg_status_common_none, text: String? = status?.context?.getString(textRes)) {
    // A null status is a no-op, and the default text is read through status?.context, so that
    // default does not throw on null either.
    if (status == null) return
    // The text config goes in through setScrollListener and the image config through
    // setClickListener, and the result is shown as a SimpleStatus.
    val config = StatusConfigImpl.build {
        it.setScrollListener(TextConfig.build {
            it.setText(text)
        })
        it.setClickListener(ImageConfig.build {
            it.setResourceId(imageRes)
        })
    }
    status.refreshUi(PageStatus.SimpleStatus(config))
}

@JvmOverloads
fun showLoading(status: CommonPageStatusView?, @StringRes textRes: Int = R.string.global_loading, text: String? = status?.context?.getString(textRes)) {
    if (status == null) return
    // The LoadingConfig holds only the text config and a state value; no image is set.
    val config = LoadingConfig.build {
        it.setScrollListener(TextConfig.build {
            it.setText(text)
        })
        it.state = LoadingState.Failure
    }
    status.refreshUi(PageStatus.LoadingStatus(config))
}

@JvmOverloads
fun showError(
    status: CommonPageStatusView?,
    @DrawableRes imageRes: Int = R.drawable.bg_status_common_none,
    @StringRes textRes: Int = R.string.error_message_not_network,
    text: String? = status?.context?.getString(textRes)
) {
    if (status == null) return
    val config = StatusConfigImpl.build {
        it.setScrollListener(TextConfig.build {
            it.setText(text)
        })
        it.setClickListener(ImageConfig.build {
            it.setResourceId(imageRes)
        })
    }
    // The configs are the same as in showStatus, but they are shown as EmptyStatus.
    status.refreshUi(PageStatus.EmptyStatus(config))
}

fun CommonPageStatusView?.isContentShown(): Boolean {
    // A null receiver yields false, since null is never a DefaultStatus.
    return this?.currentViewStatus is PageStatus.DefaultStatus
}

/**
 * A null failed matches any LoadingStatus, true matches only state Failure, and false matches only
 * state Loading; let also runs on a null receiver, giving false.
 */
fun CommonPageStatusView?.isShowingLoading(failed: Boolean? = null): Boolean {
    return this?.currentViewStatus.let{
        if (null == failed) it is PageStatus.LoadingStatus
        else it is PageStatus.LoadingStatus && it.config.state == if (failed) LoadingState.Failure else LoadingState.Loading
    }
}

fun CommonPageStatusView?.showContent() {
    // A null receiver does nothing.
    this?.refreshUi(PageStatus.DefaultStatus)
}

/**
 * 展示为空, 但是没有相关的标签
 */
fun CommonPageStatusView?.showBlank() {
    if (this == null) return
    // No text config is set, so this loading display carries no label, and isShowingLoading(false)
    // returns true afterwards.
    val config=LoadingConfig.build {
        it.state = LoadingState.Loading
    }
    this.refreshUi(
        PageStatus.LoadingStatus(
            config)
    )
}
