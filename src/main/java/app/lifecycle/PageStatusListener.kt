/*
 * Receives a page status string with an optional extra parameter.
 */
package app.lifecycle

interface PageStatusListener {

    fun refreshPageStatus(status: String, param: Any = Any())
}
