/*
 * Shows a stack of page views in a full-screen overlay window owned by the application, and pauses
 * or resumes a PageController along with it. init must run first to store the application and a
 * pending page. Each refresh then adds the window with the pending page, hides it, or shows it
 * again. Pages opened later stack in pageList and the overlay layout, and a page's back event pops
 * the top one. A process lifecycle observer pauses the controller and hides the overlay when the
 * app goes to the background.
 */
package com.landaren.wolf.ui

import android.app.Activity
import android.app.Application
import android.content.Context
import android.graphics.PixelFormat
import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ProcessLifecycleOwner
import com.landaren.desktopportal.R
import app.wolf.kit.core.api.page.PageController
import app.core.util.ActivityLifecycleListener
import wolf.ui.EntryHost
import wolf.ui.dpToPx
import wolf.ui.getDrawable
import java.lang.ref.WeakReference

object WolfUiKernel {

    /**
     * Overlay states read by refresh: IDLE means no window is attached, HIDDEN means attached but
     * GONE, and SHOWN means attached and visible.
     */
    const val STATE_IDLE = 1
    const val STATE_HIDDEN = 2
    const val STATE_SHOWN = 3

    /**
     * Set by init; the lazy views, the controller and the window manager all read it, so touching
     * them before init throws.
     */
    lateinit var application: Application
    /**
     * Guards resumeController so that resume and observer registration happen once until
     * pauseController clears it.
     */
    private var started = false
    private var pendingPage: EntryHost? = null
    private var currentActivity: WeakReference<Activity>? = null
    private var state = STATE_IDLE

    fun setCurrentActivity(activity: WeakReference<Activity>?) {
        currentActivity = activity
    }

    fun getCurrentActivity() = currentActivity

    private val controller: PageController by lazy { PageController(application) }

    /**
     * Registered on the process lifecycle, so ON_STOP and ON_START follow the app as a whole, not
     * single activities.
     */
    private val lifecycleObserver = object : LifecycleObserver {

        @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
        fun onBackground() {
            pauseController()
            hideOverlayIfShown()
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_START)
        fun onForeground() {
            resumeController()
        }
    }

    /**
     * Pages in the order they were added; the last one is the one a back event removes.
     */
    private val pageList = ArrayList<EntryHost>()

    // Instantiates the page only if the class or its direct superclass implements EntryHost
    private fun createPage(pageClass: Class<out View>): EntryHost? {
        var entry: View? = null

        var anyImpl = false
        // Class.interfaces lists only interfaces declared directly on this class. The page needs a
        // public constructor taking a Context, and it receives the application.
        pageClass.interfaces.forEach {
            if (it == EntryHost::class.java) {
                pageClass.getConstructor(Context::class.java).run {
                    entry = newInstance(application)
                    anyImpl = true
                }

                return@forEach
            }
        }

        if (!anyImpl) {
            val superClass = pageClass.superclass
            superClass!!.interfaces.forEach {
                if (it == EntryHost::class.java) {
                    pageClass.getConstructor(Context::class.java).run {
                        entry = newInstance(application)
                    }

                    return@forEach
                }
            }
        }

        // A page is returned only if the instance implements EntryHost; otherwise null makes
        // openPage do nothing.
        if (entry is EntryHost) {
            return entry as EntryHost
        }

        return null
    }

    fun openPage(clazz: Class<out View>?, params: Any? = null) {
        clazz ?: return

        val page = createPage(clazz)
        if (page != null) {
            if (params != null) {
                page.setEntryParams(params)
            }
            addPage(page)
        }
    }

    private val overlayLayout: FrameLayout by lazy {
        FrameLayout(application).apply {
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            background =
                getDrawable(context, R.color.wolf_transparent_black)
        }
    }

    private fun addPage(page: EntryHost) {
        pageList.add(page)

        if (page is View) {
            attachEventListener(page)

            page.layoutParams = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            ).apply {
                topMargin = dpToPx(50f)
            }
            overlayLayout.addView(page)

            state = STATE_SHOWN
        }
    }

    private fun attachEventListener(page: EntryHost) {
        page.eventListener = OverlayEventListener()
    }

    private class OverlayEventListener : EntryHost.EventListener {
        override fun onBack() {
            removeTopPage()
        }
    }

    /**
     * Pops the last page. When none remain, the window is detached and the state goes back to
     * IDLE, so the next refresh adds the pending page again.
     */
    private fun removeTopPage() {
        val topPage = pageList.removeAt(pageList.size - 1)
        overlayLayout.removeView(topPage as View)
        if (pageList.isEmpty()) {
            state = STATE_IDLE
            windowManager.removeView(overlayLayout)
        }
    }

    /**
     * TYPE_APPLICATION_OVERLAY is required from Android O on, and TYPE_SYSTEM_ERROR is used before
     * that. Both place the window above other apps, covering the whole screen from the top-left.
     */
    private fun createOverlayParams(): WindowManager.LayoutParams {
        return WindowManager.LayoutParams().apply {
            type =
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY else WindowManager.LayoutParams.TYPE_SYSTEM_ERROR
            flags = WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
            format = PixelFormat.RGBA_8888
            gravity = Gravity.START or Gravity.TOP
            height = WindowManager.LayoutParams.MATCH_PARENT
            width = WindowManager.LayoutParams.MATCH_PARENT
            x = 0
            y = 0
            windowAnimations = android.R.style.Animation_Toast
        }
    }


    private val windowManager: WindowManager get() = application.getSystemService(Context.WINDOW_SERVICE) as WindowManager

    /**
     * The controller is paused while the window and page are added, then resumed. If the pending
     * page is null or not a View, nothing is added and the controller stays paused.
     */
    private fun showPendingPage() {
        pauseController()
        pendingPage?.let {
            if (it is View) {
                windowManager.addView(overlayLayout, createOverlayParams())
                addPage(pendingPage!!)
                resumeController()
            }
        }
    }

    private fun hideOverlay() {
        state = STATE_HIDDEN
        overlayLayout.visibility = View.GONE
    }

    private fun showOverlay() {
        state = STATE_SHOWN
        overlayLayout.visibility = View.VISIBLE
    }

    fun init(application_: Application, pendingPage: EntryHost?) {
        application = application_
        WolfUiKernel.pendingPage = pendingPage


        // Both callbacks replace the weak reference, so the most recently created or resumed
        // activity is tracked without keeping it alive.
        application.registerActivityLifecycleCallbacks(object :
            ActivityLifecycleListener() {
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                WolfUiKernel.setCurrentActivity(WeakReference(activity))
            }

            override fun onActivityResumed(activity: Activity) {
                WolfUiKernel.setCurrentActivity(WeakReference(activity))
            }
        })
    }

    fun resumeController() {
        if (started) return
        started = true
        controller.resume()
        registerLifecycleObserver()
    }

    fun pauseController() {
        started = false
        controller.pause()
    }

    private fun registerLifecycleObserver() {
        // Removing before adding keeps a single registration of the observer, however many times
        // the controller is resumed.
        ProcessLifecycleOwner.get().lifecycle.removeObserver(
            lifecycleObserver
        )
        ProcessLifecycleOwner.get().lifecycle.addObserver(
            lifecycleObserver
        )
    }

    fun hideOverlayIfShown() {
        // Only SHOWN changes here; IDLE stays IDLE, so a move to the background never stops a
        // later refresh from adding the window.
        if (state != STATE_SHOWN) return
        hideOverlay()
    }

    fun refresh() {
        when (state) {
            STATE_IDLE -> showPendingPage()
            STATE_HIDDEN -> showOverlay()
            STATE_SHOWN -> hideOverlay()
        }
    }

    fun isOverlayShown(): Boolean {
        return state == STATE_SHOWN
    }
}
