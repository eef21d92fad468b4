/*
 * Page contract: accepts an ObserverMarker, and by default getPageStatus returns null.
 */
package app.lifecycle

import kotlin.reflect.KClass

interface PageStatusProvider {

    fun setPageStatusListener(statusListener: ObserverMarker)

    fun <T : ViewStatus> getPageStatus(statusClass: KClass<T>): T? {
        return null
    }
}
