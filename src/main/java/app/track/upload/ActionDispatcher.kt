package app.track.upload

import android.content.Context
import app.tracker.TrackPointManager
import app.tracker.Tracker
import app.video.binding.ContextScope
import com.landaren.dpcommlib.track.DpTrackBodyInfo
import com.landaren.sora.tracker.entities.LogInfo

/**
 * Turns an action and its body into a track point for the Tracker. A Context body stands for the
 * shared fields only (app id, device, language). background asks the tracker to send the stored
 * points now.
 */
object ActionDispatcher {

    @JvmStatic
    @JvmOverloads
    fun dispatch(type: ActionType, body: Any, background: Boolean = false) {
        val logInfo = LogInfo<Any>().apply {
            actionId = type.id
            actionName = type.actionName
            // Any other body is sent as it stands.
            cBody = if (body is Context) DpTrackBodyInfo(lang = ContextScope.getTrackLangName(body)) else body
        }
        val config = TrackPointManager.EmitterConfig().apply { this.background = background }
        // eventTime is whole seconds as text; for example, 12345678 ms gives "12345".
        Tracker.track(Tracker.createEventBuilder().setLogInfo(logInfo).build().apply { eventTime = (System.currentTimeMillis() / 1000).toString() }, config)
    }

    @JvmStatic
    fun log(type: ActionType, body: Any) = dispatch(type, body)

    /**
     * report passes background as true, while log passes false.
     */
    @JvmStatic
    fun report(type: ActionType, body: Any) = dispatch(type, body, true)
}

/**
 * This does the same as track; both names lead to dispatch.
 */
fun ActionType.dispatch(body: Any, background: Boolean = false) = ActionDispatcher.dispatch(this, body, background)

fun ActionType.track(body: Any, background: Boolean = false) = ActionDispatcher.dispatch(this, body, background)
