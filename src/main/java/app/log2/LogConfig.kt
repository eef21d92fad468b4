package app.log2

import app.log.format2.StackTraceFormatter
import app.log.printer2.Printer

open class LogConfig {

	/**
	 * Enables track stack.
	 * default value is 0.
	 */
	open val level: Int
		get() = 0

	/**
	 * Log formatter
	 */
	open val formatter: Formatter?
		get() = null

	/**
	 * If not null, log only output to specified printers.
	 */
	open val appenders: Array<Printer>?
		get() = null

	/**
	 * When false, log() returns before any stack walk or formatting is done.
	 */
	open val isEnabled: Boolean
		get() = true


	/** Log formatter. */
	interface Formatter {

		/**
		 * Format log content.
		 *
		 * @param content content to format
		 * @return formatted log content
		 */
		fun format(content: Any): String
	}

	companion object {

		const val DEFAULT_BUFFER_SIZE = 512

		val traceFormatter = StackTraceFormatter()
	}
}
