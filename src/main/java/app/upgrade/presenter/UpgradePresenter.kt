/*
 * Turns page actions into repository requests and passes each result back to the UpgradeCallback
 * given at construction. setPageStatusListener dispatches on the action's class, and each private
 * method subscribes to one repository call through applySchedulers. Every failure goes to a new
 * ErrorConsumer rather than the callback, so the callback only hears about successes.
 */
package app.upgrade.presenter

import app.lifecycle.ObserverMarker
import app.lifecycle.PageStatusProvider
import app.net.error.ErrorConsumer
import app.upgrade.callback.UpgradeCallback
import app.upgrade2.UpgradeRepository
import app.util2.applySchedulers
import com.landaren.desktopportal.upgrade.entities.ReportStrategyVoBean

class UpgradePresenter(val protocol: UpgradeCallback) : PageStatusProvider {

    /**
     * Created on first use, so no repository exists until the first action arrives.
     */
    val model by lazy {
        UpgradeRepository()
    }

    override fun setPageStatusListener(action: ObserverMarker) {
        action?.run {
            // Actions of any other ObserverMarker type match no branch and are ignored.
            when (this) {
                is UpgradeCallback.ReleaseUpdateAction -> {
                    fetchRelease()
                }
                is UpgradeCallback.ReportStrategyAction -> {
                    reportStrategy(strategy)
                }
                is UpgradeCallback.ReleaseCheckAction -> {
                    fetchLatestRelease()
                }
                is UpgradeCallback.AgreeAction -> {
                    fetchAgree()
                }
            }
        }
    }

    private fun reportStrategy(bean: ReportStrategyVoBean) {
        model.reportStrategy(bean)?.applySchedulers()
            ?.subscribe({
                protocol.onReportStrategyResult(it)
            }, ErrorConsumer())
    }

    private fun fetchAgree() {
        model.fetchLatestAgreement()?.applySchedulers()?.subscribe({
            protocol.onLatestAgree(it)
        }, ErrorConsumer())
    }

    /**
     * Makes the same repository call as fetchLatestRelease and differs only in which callback gets
     * the bean.
     */
    private fun fetchRelease() {
        model.fetchLatestRelease()?.applySchedulers()
            ?.subscribe({
                protocol.onReleaseUpdate(it)
            }, ErrorConsumer())
    }

    private fun fetchLatestRelease() {
        model.fetchLatestRelease()?.applySchedulers()?.subscribe({
            protocol.onLatestRelease(it)
        }, ErrorConsumer())
    }

}
