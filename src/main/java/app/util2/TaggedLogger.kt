/*
 * Sends messages to Android's Log, either under a tag the caller gives or under a tag and prefix
 * taken from the calling code. The derived variants walk the current stack with findCaller or
 * formatMessage. They skip frames of this class and any frame whose method name matches one of its
 * methods, as collected once by the init block. The first remaining frame supplies the class name,
 * the method and the line number.
 */
package app.util2

import android.util.Log
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date

object TaggedLogger {
    /**
     * Each log method checks this first, so nothing is logged until configure passes true.
     */
    private var enabled: Boolean = false
    private var logFilePath: String? = null
    private val loggerClassName = TaggedLogger::class.java.name
    /**
     * Must be declared above the init block, because property initializers and init blocks run in
     * source order and init fills this list.
     */
    private val ignoredMethodNames: ArrayList<String> = arrayListOf()

    fun configure(enable: Boolean, filePath: String) {
        enabled = enable
        logFilePath = filePath
    }

    private fun writeToFile(msg: Any, fileName: String = "dp.ndf") {}

    private fun timestamp(): String {
        val date = Date()
        val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS")
        return sdf.format(date) + "    "
    }

    @JvmStatic
    fun debug(tag: String, msg: String) {
        if (enabled) {
            writeToFile(msg)
            Log.d(tag, msg)
        }
    }


    fun logDebugObject(msg: Any) {
        if (enabled) {
            // The tag is the caller's shortened class name, and the message carries the method and
            // line, e.g. "onCreate():42->msg".
            val (className: String, logMsg: String) = findCaller(msg.toString())
            writeToFile(logMsg,)
            Log.d(className, logMsg)
        }
    }

    fun logDebug(tag: String, msg: String) {
        if (enabled) {
            writeToFile(msg)
            Log.d(tag, msg)
        }
    }

    fun logError(msg: String) {
        if (enabled) {
            val (className: String, logMsg: String) = findCaller(msg)
            writeToFile(msg,)
            Log.e(className, logMsg)
        }
    }

    fun logInfo() {
        if (enabled) {
            // Logs only the caller's location, e.g. "onCreate():42->", with an empty message.
            val (className: String, logMsg: String) = findCaller("")
            writeToFile(logMsg,)
            Log.i(className, logMsg)
        }
    }

    fun logInfoMessage(msg: String) {
        if (enabled) {
            val (className: String, logMsg: String) = findCaller(msg)
            writeToFile(msg,)
            Log.i(className, logMsg)
        }
    }

    fun logInfoTagged(tag: String, msg: String) {
        if (enabled) {
            writeToFile(msg)
            // The caller's tag is kept and the message gets the calling class as a prefix. debug
            // and logDebug, by contrast, log msg unchanged.
            Log.i(tag, formatMessage(msg))
        }
    }

    fun logVerbose(tag: String, msg: String) {
        if (enabled) {
            writeToFile(msg)
            Log.v(tag, formatMessage(msg))
        }
    }

    fun logVerboseMessage(msg: String) {
        if (enabled) {
            val (className: String, logMsg: String) = findCaller(msg)
            writeToFile(msg,)
            Log.v(className, logMsg)
        }
    }

    fun logErrorTagged(tag: String, msg: String) {
        if (enabled) {
            writeToFile(msg)
            Log.e(tag, formatMessage(msg))
        }
    }

    fun logWarn(tag: String, msg: String) {
        if (enabled) {
            writeToFile(msg)
            Log.w(tag, formatMessage(msg))
        }
    }

    fun logWarnMessage(msg: String) {
        if (enabled) {
            val (className: String, logMsg: String) = findCaller(msg)
            writeToFile(msg,)
            Log.w(className, logMsg)
        }
    }

    private fun ensureDir(path: String) {
        try {
            val logDir = File(path)
            if (!logDir.exists()) logDir.mkdir()
        } catch (e: Exception) {
            Log.i("error:", "" + e.toString())
        }

    }

    @Suppress("NewApi")
    private fun createLogFile(dir: String, name: String): File? {
        ensureDir(dir)
        var file: File? = null
        try {
            file = File("$dir$name")
            if (!file.exists()) file.createNewFile()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return file
    }

    init {
        // Only names are stored, so a frame in another class whose method shares a name with one
        // here, such as debug, is skipped as well.
        for (method in TaggedLogger::class.java.declaredMethods) {
            ignoredMethodNames.add(method.name)
        }
    }


    fun formatMessage(msg: String): String {
        try {
            for (st in Throwable().stackTrace) {
                if (loggerClassName == st.className) {
                    continue
                }
                if (ignoredMethodNames.contains(st.methodName)) {
                    continue
                }
                val className = st.className
                // Drops everything up to and including the first dot, e.g. app.ui.MainActivity
                // becomes ui.MainActivity. A name with no dot gives index -1 + 1 = 0 and stays
                // whole.
                val logLevel = className.indexOf(".") + 1
                return "${className.substring(logLevel)}" + "->" + msg
            }
        } catch (ignored: Exception) {
        }
        return msg
    }

    fun findCaller(msg: String): Array<String> {
        try {
            // The Throwable only captures the current stack, which is scanned from the innermost
            // frame outward; the first frames belong to this class and are skipped.
            for (st in Throwable().stackTrace) {
                if (loggerClassName == st.className) {
                    continue
                }
                if (ignoredMethodNames.contains(st.methodName)) {
                    continue
                }
                val className = st.className
                val logLevel = className.indexOf(".") + 1
                return arrayOf(
                    "${className.substring(logLevel)}",
                    "${st.methodName}():${st.lineNumber}" + "->" + msg
                )
            }
        } catch (ignored: Exception) {

        }
        // Used when no frame outside this logger remains or when the walk throws.
        return arrayOf("universal tag", msg)
    }
}
