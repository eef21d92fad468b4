/*
 * Formats log contents, finds the calling class to use as a tag and hands the text to each
 * printer, optionally also writing a line to the log file. Every public entry point funnels into
 * log(config, type, tag, contents), with the shortcuts supplying a level and an empty tag. The
 * caller is found by walking a fresh stack trace past frames of this class and of any method whose
 * name matches one declared here, names the init block collects once.
 */
package app.log

import android.util.Log
import app.log.stack.StackTraceUtils
import app.util2.FileUtil

/**
 * Des - log打印
 */
object Logger {

    /**
     * Package prefix including the trailing dot, e.g. "app.log." for app.log.Logger, handed to
     * StackTraceUtils when a stack depth is configured.
     */
    private val packageName: String = Logger::class.java.name.substring(0, Logger::class.java.name.lastIndexOf('.') + 1)
    private var loggerClassName: String = Logger::class.java.name
    /**
     * A frame whose method shares any of these names is skipped by findCaller even when it belongs
     * to another class.
     */
    private val methodNames = ArrayList<String>()

    init {
        Logger::class.java.declaredMethods.forEach {
            methodNames.add(it.name)
        }
    }

    /**
     * A custom formatter takes precedence; otherwise collections print as tag[a,b,c] and anything
     * else through toString, each prefixed with tag, e.g. listOf(1, 2) with tag "" gives "[1,2]".
     */
    private fun formatContents(config: LogConfig, contents: Any, tag: String):String{
        config.contentFormatter?.let {
            return tag + it.format(contents)
        }

        if (contents is Collection<*>) {
            val sb = StringBuilder()
            sb.append(tag + '[')
            contents.forEach { sb.append(it).append(',') }
            if (sb.isNotEmpty()) {
                sb.deleteCharAt(sb.length - 1)
            }
            return sb.append(']').toString()
        }
        return tag + contents.toString()
    }

    /**
     * Returns [tag, ""] for the first frame outside this logger, with a blank tag replaced by the
     * caller's simple class name, e.g. com.x.MainActivity gives MainActivity; returns an empty
     * array if no frame qualifies or the lookup throws.
     */
    private fun findCaller(tag: String): Array<String> {
        return try {
            val elements = Throwable().stackTrace
            for (ste in elements) {
                if (loggerClassName != ste.className &&
                        !methodNames.contains(ste.methodName)) {
                    val classPathIndex = ste.className.lastIndexOf('.') + 1
                    val tg = if (tag.isNotBlank()) tag
                    else ste.className.substring(classPathIndex)
                    return arrayOf(tg, ste.run { "" })
                }
            }
            emptyArray()
        } catch (e: Exception) {
            e.printStackTrace()
            emptyArray()
        }
    }

    /**
     * Takes the config from a new Logger2 instance on every call.
     */
    fun log(type: Int, tag: String, contents: Any) {
        log(Logger2().config, type, tag, contents)
    }

    /**
     * @param type 日志级别:
     *   ~ Log_Error
     *   ~ Log_Debug
     *   ~ Log_Info
     */
    fun log(config: LogConfig, type: Int = Log.DEBUG, tag: String = "", contents: Any) {
        //write to file
        if (config.isFileOutput) {
            // File output comes before the enabled check, so it still happens when console output
            // is off, and it writes the raw contents without formatting or caller lookup.
            FileUtil.writeLog("type:$type $tag: $contents")
        }
        if (!config.isEnabled) {
            return
        }

        val sb = StringBuilder()
        LogConfig.defaultFormatter.let {
            val caller = findCaller(tag)
            var packageName: String = ""
            var className = tag
            // Without a found caller, className stays the given tag, which may be blank.
            if (caller.size >= 2) {
                className = caller[0]
                packageName = caller[1]
            }

            if (config.stackDepth > 0) {
                sb.append(it.format(StackTraceUtils.INSTANCE.getStackTrace(Throwable().stackTrace, Logger.packageName, config.stackDepth)))
                sb.append("\n")
            }
            // The prefix passed here is findCaller's second element or its initial value, both
            // empty; escaped quotes are unescaped, e.g. {\"a\":1} becomes {"a":1}.
            var text = formatContents(config, contents, packageName).run {
                if (isNotBlank()) replace("\\\"", "\"")
                else this
            }
            // Printers from the config take precedence over Logger2.printers, and each receives
            // the same assembled text with the caller's class name as tag.
            sb.append(text)
            (config.printers?.asList() ?: Logger2.printers).forEach { printer ->
                printer.print(config, type, className, sb.toString())
            }
        }
    }

    /**
     * Each level has a pair differing only by tag; the one-argument version passes an empty tag,
     * so the caller's class name becomes the tag.
     */
    fun debug(contents: Any) {
        log(type = Log.DEBUG, tag = "", contents = contents)
    }

    fun debug(tag: String = "", contents: Any) {
        log(type = Log.DEBUG, tag = tag, contents = contents)
    }

    fun error(contents: Any) {
        log(type = Log.ERROR, tag = "", contents = contents)
    }

    fun error(tag: String = "", contents: Any) {
        log(type = Log.ERROR, tag = tag, contents = contents)
    }

    fun info(contents: Any) {
        log(type = Log.INFO, tag = "", contents = contents)
    }

    fun info(tag: String = "", contents: Any) {
        log(type = Log.INFO, tag = tag, contents = contents)
    }

    fun warn(contents: Any) {
        log(type = Log.WARN, tag = "", contents = contents)
    }

    fun warn(tag: String = "", contents: Any) {
        log(type = Log.WARN, tag = tag, contents = contents)
    }

    // Short names for the calls above
    @JvmStatic
    fun log(contents: Any) = debug(contents)

    fun log(tag: String, contents: Any) = debug(tag, contents)

    @JvmStatic
    fun d(contents: Any) = debug(contents)

    fun d(tag: String, contents: Any) = debug(tag, contents)

    fun i(contents: Any) = info(contents)

    fun w(contents: Any) = warn(contents)

    fun e(contents: Any) = error(contents)

    /**
     * The lambda runs before logging, whether or not output is enabled.
     */
    fun v(contents: () -> Any) = debug(contents())

    /**
     * Appends the throwable's stack trace text to the message and logs the result at error level.
     */
    fun e(contents: Any, tr: Throwable) = error("$contents\n${Log.getStackTraceString(tr)}")

    // Logger.d.a / Logger.d.b / Logger.d.d, as the download manager calls them
    val d get() = this

    /**
     * Reached as d.a or d.b through d, which returns this object; a logs at debug level and b at
     * error level.
     */
    fun a(contents: Any) = debug(contents)

    fun a(tag: String, contents: Any) = debug(tag, contents)

    fun b(contents: Any) = error(contents)
}
