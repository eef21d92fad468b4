/*
 * Supplies logger settings as overridable properties whose defaults enable console output, disable
 * file output, add no stack trace and leave formatter and printers null, so Logger uses its
 * built-in formatting and Logger2's printers.
 */
package app.log

import app.log.format.DefaultStackTraceFormatter
import app.log.printer.LogPrinter

open class LogConfig {

    companion object {
        const val BUFFER_SIZE = 512
        val defaultFormatter = DefaultStackTraceFormatter()
    }

    /**
     * log output enabled(none of others)
     */
    open val isEnabled: Boolean
        get() = true
    /**
     * log output one file
     */
    open val isFileOutput: Boolean
        get() = false
    /**
     * format contents
     */
    open val contentFormatter: ContentFormatter?
        get() = null
    /**
     * log printer
     */
    open val printers: Array<LogPrinter>?
        get() = null
    /**
     * 打印堆栈的深度
     */
    open val stackDepth: Int
        get() = 0

    interface ContentFormatter {
        fun format(contents: Any): String
    }
}
