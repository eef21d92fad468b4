/*
 * Shows the details of one TrackInfo. A key-value list holds its event, application and action
 * fields plus the current common device and user info, and the upload content is shown below it as
 * JSON. The views are built in code: a vertical LinearLayout holds the KvInfo RecyclerView and
 * then the JsonRecyclerView, and it is added as the page content. setEntryParams fills both parts
 * from the object passed to the page.
 */
package app.wolf.info

import android.content.Context
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.core.util.TimeUtils
import app.recycler.adapter.MultiTypeAdapter
import app.tracker.Tracker
import app.ui.decor.DividerDecoration
import app.util2.APPLICATION
import app.util2.getDrawableCompat
import com.google.gson.Gson
import com.landaren.desktopportal.R
import com.landaren.wolf.ui.view.json.JsonRecyclerView
import wolf.ui.view.EmptyView

class TrackPointDetailPage(context: Context) : EmptyView(context) {

    private val adapter = MultiTypeAdapter<KvInfo>(context).apply {
        register(KvInfo::class.java, KvView::class.java)
    }
    private val recyclerView = RecyclerView(context)
    private val container = LinearLayout(context)

    /**
     * Created lazily, on first access, which happens in init when it is added to the container.
     */
    private val jsonPreviewView by lazy {
        JsonRecyclerView(context).apply {
            layoutParams = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        }
    }

    /**
     * The page has no inflated layout; all of its views are built and added in init.
     */
    override fun getLayoutResId(): Int {
        return -1
    }

    init {
        recyclerView.layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        recyclerView.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        recyclerView.adapter = adapter
        recyclerView.addItemDecoration(DividerDecoration(context, R.color.gray_line, 3))

        // The top margin of ACTION_BAR_HEIGHT places the content below the title bar instead of
        // under it.
        container.layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT).apply { topMargin = ACTION_BAR_HEIGHT }
        container.orientation = LinearLayout.VERTICAL
        container.setBackgroundResource(R.color.white)
        recyclerView.background = context.getDrawableCompat(R.color.white)

        setTitle(APPLICATION.resources.getString(R.string.wolf_push_track_detail))
        container.addView(recyclerView)
        container.addView(jsonPreviewView)
        addView(container)
    }

    /**
     * 基础数据
     * -------------------
     * eventId
     * eventName
     * -------------------
     * reportApplicationId
     * reportApplicationName
     * -------------------
     * actionId
     * actionName
     * -------------------
     *
     * 通用信息
     * -------------------
     * cps
     * app版本
     * 设备名称
     * 设备id
     * 系统信息
     * userId
     * -------------------
     *
     * 上报数据
     * -------------------
     * json数据，可以打开的
     * -------------------
     */
    override fun setEntryParams(pointInfo: Any) {
        // Any argument that is not a TrackInfo is ignored, which leaves both the list and the JSON
        // view empty.
        if (pointInfo !is TrackInfo) {
            return
        }

        val data = mutableListOf<KvInfo>()
        val trackPoint = pointInfo.trackPoint
        // The stored time is multiplied by 1000 before it is formatted, so a stored 1700 is
        // formatted as 1700000.
        val times = TimeUtils.formatDetailTime(pointInfo.time * 1000)
        // The third KvInfo argument is 1 for the time and action rows, 2 for the event and
        // application rows, and 3 for the common info rows.
        data.add(KvInfo("time", times, 1))
        data.add(KvInfo("event id", trackPoint.eventId.toString(), 2))
        data.add(KvInfo("event name", trackPoint.eventName ?: "", 2))
        data.add(KvInfo("report application id", trackPoint.applicationId.toString(), 2))
        data.add(KvInfo("report application name", trackPoint.applicationName ?: "", 2))
        val uploadContent = pointInfo.trackPoint.uploadContent
        // Calling toString on a null chain gives the text "null". A missing action id therefore
        // shows as "null", while missing names fall back to an empty string.
        data.add(KvInfo("action id", uploadContent?.logInfo?.actionId.toString(), 1))
        data.add(KvInfo("action name", pointInfo.trackPoint.uploadContent?.logInfo?.actionName ?: "", 1))

        // These rows are read from Tracker.commonInfoSnapshot when the page opens, not from the
        // recorded point.
        data.add(KvInfo("package channel", Tracker.commonInfoSnapshot.deviceInfo?.cps ?: "", 3))
        data.add(KvInfo("app version", Tracker.commonInfoSnapshot.versionInfo?.clientVersion ?: "", 3))
        data.add(KvInfo("device name", Tracker.commonInfoSnapshot.deviceInfo?.deviceName ?: "", 3))
        data.add(KvInfo("device id", Tracker.commonInfoSnapshot.deviceInfo?.deviceId ?: "", 3))
        data.add(KvInfo("system info", Tracker.commonInfoSnapshot.deviceInfo?.systemInfo ?: "", 3))
        data.add(KvInfo("user id", Tracker.commonInfoSnapshot.userInfo?.userId.toString(), 3))

        // The rows are appended to whatever the adapter already holds.
        adapter.items.addAll(data)
        adapter.notifyDataSetChanged()

        // Gson turns a null upload content into the text "null".
        jsonPreviewView.setData(Gson().toJson(pointInfo.trackPoint.uploadContent))
    }
}
