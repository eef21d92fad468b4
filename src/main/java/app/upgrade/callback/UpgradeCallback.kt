/*
 * Declares the four results an upgrade presenter hands back to its page, and the four
 * ObserverMarker action classes that ask for them. Only ReportStrategyAction carries data: the
 * strategy to report.
 */
package app.upgrade.callback

import app.lifecycle.ObserverMarker
import com.landaren.desktopportal.bean.BaseBean
import com.landaren.desktopportal.upgrade.entities.LatestAgreeBean
import com.landaren.desktopportal.upgrade.entities.LatestReleaseBean
import com.landaren.desktopportal.upgrade.entities.ReportStrategyVoBean
import org.json.JSONException

interface UpgradeCallback {
    fun onReportStrategyResult(bean: BaseBean<Any>)

    @Throws(JSONException::class)
    fun onLatestAgree(bean: LatestAgreeBean)

    fun onLatestRelease(bean: LatestReleaseBean)

    fun onReleaseUpdate(bean: LatestReleaseBean)

    class ReleaseUpdateAction : ObserverMarker

    class ReportStrategyAction(val strategy: ReportStrategyVoBean) : ObserverMarker

    class ReleaseCheckAction : ObserverMarker

    class AgreeAction : ObserverMarker
}
