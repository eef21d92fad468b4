/*
 * Report outcomes, each carrying a Throwable. ServerError builds that Throwable from its message.
 */
package com.landaren.report

sealed class ReportResult(val throwable: Throwable) {
    abstract class ReportError(throwable: Throwable) : ReportResult(throwable)

    class ServerError(val code: Int?, val message: String?) : ReportResult(Throwable(message))
    class FlaggedError(val retryable: Boolean, throwable: Throwable) : ReportResult(throwable)
}
