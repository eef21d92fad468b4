/*
 * Acts as the single entry point of the monitor UI. It stores the monitor configuration, starts
 * WolfUiKernel with a MainPageView as its home page, builds the tool menu entries, and forwards
 * page opening and current-activity queries to the kernel. Until init runs, config holds a
 * default-constructed MonitorItemList, so anything reading it before then sees that instead of the
 * caller's list.
 */
package wolf.ui

import android.app.Activity
import android.app.Application
import android.view.View
import app.util2.getApplication
import com.landaren.wolf.ui.WolfUiKernel
import com.landaren.desktopportal.R
import app.core.api.WolfLogger
import app.config.MenuItem2
import app.config.MonitorItemList
import wolf.ui.view.ExceptionPageView
import wolf.ui.view.MainPageView
import wolf.ui.view.NetworkPageView

object WolfUi {

    var config = MonitorItemList()

    fun getCurrentActivity(): Activity? {
        // Returns null when the kernel has no current activity or its stored reference yields
        // null.
        return WolfUiKernel.getCurrentActivity()?.get()
    }

    fun createToolList(application: Application): ArrayList<MenuItem2> {
        val list = arrayListOf<MenuItem2>()
        // Each entry pairs a localized title, an icon and the page view class to open. The list
        // order is network first, then exception.
        list.add(
            MenuItem2(
                getApplication().resources.getString(R.string.wolf_net_title),
                R.drawable.wolf_icon_http,
                NetworkPageView::class.java
            )
        )
        list.add(
            MenuItem2(
                getApplication().resources.getString(R.string.wolf_exception_title3),
                R.drawable.wolf_icon_exception,
                ExceptionPageView::class.java
            )
        )

        return list
    }

    /**
     * Config must be stored before building MainPageView, which reads this.config.items; it is the
     * page the kernel shows when its entry is tapped.
     */
    fun init(application: Application, config: MonitorItemList) {
        this.config = config
        // The main page is built here, after config is assigned, so its constructor sees the new
        // items.
        WolfUiKernel.init(
            application, MainPageView(application)
        )
        WolfLogger.debug("WolfUi init success!!")
    }

    /**
     * The class may be null. The parameter object defaults to null and is handed to the kernel
     * together with the class.
     */
    fun startPage(c: Class<out View>?, p: Any? = null) {
        WolfUiKernel.openPage(c, p)
    }
}
