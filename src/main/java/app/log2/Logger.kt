/*
 * Turns a message into Android-leveled log output. Each level shortcut calls log. If the config is
 * enabled, log takes the first stack frame outside this object to fill a blank tag and build a
 * method, line and thread prefix. When config.level is positive it adds a filtered stack trace,
 * then formats the contents and sends the text to each printer.
 */
package app.log2

import android.util.Log
import app.log.printer2.Printer
import app.log.trace.StackTraceFilter

object Logger {

	/**
	 * Keeps the trailing dot, so "app.log2.Logger" gives "app.log2.".
	 */
	private val packagePrefix = Logger::class.java.name.substring(0, Logger::class.java.name.lastIndexOf('.') + 1)

	private var className: String = Logger::class.java.name
	private var methodNames: ArrayList<String> = ArrayList()

	init {
		// Any frame whose method name matches one of these is skipped, even if it is in another
		// class.
		val methods = Logger::class.java.declaredMethods
		for (method in methods) {
			methodNames.add(method.name)
		}
	}

	private fun formatContents(config: LogConfig, contents: Any, tag: String): String {
		val formatter = config.formatter
		if (formatter != null) {
			return tag + formatter.format(contents)
		}
		// Without a formatter, the tag "x " and listOf(1, 2) give "x [1,2]", and an empty list
		// gives "x []".
		if (contents is Collection<*>) {
			val builder = StringBuilder().append(tag + "[")
			for (content in contents) {
				builder.append(content).append(",")
			}
			// drop the trailing separator only
			if (builder.isNotEmpty() && builder[builder.length - 1] == ',') {
				builder.deleteCharAt(builder.length - 1)
			}
			return builder.append("]").toString()
		}
		return tag + contents.toString()
	}

	// Finds the first stack frame outside this logger and describes it
	private fun resolveCaller(tag: String): Array<String> {
		var tag0 = tag
		try {
			for (ste in Throwable().stackTrace) {
				if (className == ste.className || methodNames.contains(ste.methodName)) {
					continue
				}
				// For "app.Foo" the index is 4, so a blank tag becomes "Foo".
				val index = ste.className.lastIndexOf(".") + 1
				if (tag0.isBlank()) {
					tag0 = ste.className.substring(index)
				}
				return arrayOf(
					tag0,
					"method:"+ ste.methodName + "() line:" + ste.lineNumber + " thread:" + Thread.currentThread() + " --> "
				)
			}
		} catch (e: Exception) {
			e.printStackTrace()
		}
		// This empty array makes log keep the caller's tag and use no prefix.
		return arrayOf()
	}

	fun debug(tag: String = "", contents: Any) {
		log(Log.DEBUG, tag, contents)
	}

	fun debug(contents: Any) {
		debug("", contents)
	}

	fun info(tag: String = "", contents: Any) {
		log(Log.INFO, tag, contents)
	}

	fun info(contents: Any) {
		info("", contents)
	}

	fun warn(tag: String = "", contents: Any) {
		log(Log.WARN, tag, contents)
	}

	fun warn(contents: Any) {
		warn("", contents)
	}

	fun error(tag: String = "", contents: Any) {
		log(Log.ERROR, tag, contents)
	}

	fun error(contents: Any) {
		error("", contents)
	}

	fun log(level: Int, tag: String, contents: Any) {
		log(Logger2.INSTANCE.getConfig(), level, tag, contents)
	}

	fun log(config: LogConfig, level: Int = Log.DEBUG, tag: String = "", contents: Any) {
		if (!config.isEnabled) {
			return
		}

		val builder = StringBuilder()

		var finalTag = tag
		val subTag = resolveCaller(finalTag)
		if (subTag.size >= 2) {
			finalTag = subTag[0]
		}
		val name = if ( subTag.size >= 2) {
			subTag[1]
		} else {
			""
		}

		if (config.level > 0) {
			builder.append(
				LogConfig.traceFormatter.format(
					StackTraceFilter.INSTANCE.filter(Throwable().stackTrace, packagePrefix, config.level)
				)
			).append("\n")
		}

		var msg = formatContents(config, contents, name)
		msg = if ( msg.isNotBlank()) {
			// Turns each escaped quote \" back into a plain quote.
			msg.replace("\\\"", "\"")
		}
		else {
			msg
		}
		builder.append(msg)

		// Appenders in the config replace the default printers.
		val printers: Iterable<Printer> = config.appenders?.asList() ?: Logger2.INSTANCE.getPrinters()
		for (printer in printers) {
			printer.print(config, level, finalTag, builder.toString())
		}
	}
}
