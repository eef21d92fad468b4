/*
 * Builds a scrolling debug page of saved exception records. init sets the title, adds a ScrollView
 * below the action bar and asks StorageManager2 for WolfExceptionInfo rows sorted by time
 * descending. The callback adds one TextView per record from itemView, or shows the empty view
 * when none come back.
 */
package wolf.ui.view

import android.content.Context
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import app.monitor.StorageManager2
import com.landaren.desktopportal.R
import com.landaren.wolf.base.entities.WolfExceptionInfo
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import wolf.ui.dpToPx

/**
 * Lists the crashes CrashMonitor saved, newest first, each with its page, thread and stack trace.
 */
class ExceptionPageView(context: Context) : EmptyView(context) {

    private val list = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }

    override fun getLayoutResId(): Int = INVALID_RES_ID

    init {
        setTitle(context.resources.getString(R.string.wolf_exception_title3))
        addView(ScrollView(context).apply {
            // The top margin of ACTION_BAR_HEIGHT keeps the list from starting under the title bar
            // area.
            layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT).also { it.topMargin = ACTION_BAR_HEIGHT }
            addView(list)
        })
        StorageManager2.queryAsync(WolfExceptionInfo::class.java, sortField = "time", orderDesc = true) { infos ->
            if (infos.isEmpty()) showEmptyView() else infos.forEach { list.addView(itemView(it)) }
        }
    }

    private fun itemView(info: WolfExceptionInfo): TextView {
        // A null time is shown as the epoch start, formatted in the default time zone and locale.
        val time = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(Date(info.time ?: 0L))
        return TextView(context).apply {
            val padding = dpToPx(10f)
            setPadding(padding, padding, padding, padding)
            text = "$time  ${info.exceptionName}\n${info.simpleMessage}\n" +
                    "page: ${info.pageName}  thread: ${info.threadName}\n${info.crashTraceStr}"
        }
    }
}
