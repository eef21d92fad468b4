/*
 * UploadService turns crash-report callbacks into messages for a background HandlerThread, so
 * every step runs one at a time on that thread. onStart sends a startup trace built from device
 * and config values. onComplete lists tombstones, deletes those over the count or size limits,
 * parses the rest and queues one upload message per file. onResult checks each parsed map, builds
 * the report fields, Base64-encodes the file and posts it, deleting the file once the upload
 * succeeds. cancel drops queued uploads and shuts the client down; the companion's delayMillis and
 * enableReport are read on the worker thread when those messages run.
 */
package com.landaren.report

import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.os.Message
import android.util.Base64
import crash.report.LoggerHolder
import crash.report.MetaKeeper
import app.device.info.TombstoneUtilsKt.deleteFile
import app.device.info.DeviceInfo2 as DeviceInfo
import app.device.info.DeviceInfo2.DeviceStats
import app.device.info.DeviceInfo2.KeeperConfig
import app.device.info.TombstoneUtilsKt.parseTombstone
import crash.kibana.KibanaManager
import org.json.JSONException
import org.json.JSONObject
import xcrash.TombstoneManager
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone

class UploadService : TaskCallback {

    /**
     * Handles every message sent by the outer callbacks, so all report work stays off the caller's
     * thread.
     */
    private val uploadHandler: UploadHandler
    private val mainHandler: Handler

    init {
        val workerThread = HandlerThread("com.example.metakeeper.upload.UploadHandler")
        // The thread must be started before its looper is read, because HandlerThread.getLooper
        // returns null for a thread that is not alive.
        workerThread.start()
        uploadHandler = UploadHandler(workerThread.looper)
        mainHandler = Handler(Looper.getMainLooper())
    }

    companion object {
        const val MSG_UPLOAD_FILE = 1001
        const val MSG_UPLOAD_ALL = 1002
        const val MSG_CANCEL = 2001
        const val MSG_START_UP = 3001
        const val TAG = "UploadService"
        /**
         * limitTombstoneCount deletes the surplus above this many files before any are parsed.
         */
        const val MAX_TOMBSTONE_COUNT = 10
        /**
         * 10 * 1024 * 1024 = 10,485,760 bytes; only files strictly larger are deleted by
         * filterOversizedFiles.
         */
        const val MAX_FILE_SIZE = 10 * 1024 * 1024

        // delay before all pending tombstones are uploaded
        var delayMillis: Long = 0

        // default enableReport is true
        var enableReport: Boolean = true

        /**
         * Kotlin's default lazy is synchronized, so only one service and one worker thread are
         * created, on first access.
         */
        val instance: TaskCallback by lazy { UploadService() }
    }

    override fun onStart() {
        with(Message.obtain()) {
            what = MSG_START_UP
            target = mainHandler
            uploadHandler.sendMessage(this)
        }
    }

    /**
     * The map travels as msg.obj, and handleMessage casts it back only when it is a Map or null.
     */
    override fun onResult(parsedMap: Map<String, String>?) {
        with(Message.obtain()) {
            what = MSG_UPLOAD_FILE
            obj = parsedMap
            target = mainHandler
            uploadHandler.sendMessage(this)
        }
    }

    override fun onComplete() {
        Message.obtain().apply {
            what = MSG_UPLOAD_ALL
            target = mainHandler
            uploadHandler.sendMessageDelayed(this, delayMillis)
        }
    }

    override fun cancel() {
        // MSG_CANCEL is queued behind messages already due, so those run first; a delayed
        // MSG_UPLOAD_ALL still pending is removed by the handler's cancel.
        uploadHandler.sendEmptyMessage(MSG_CANCEL)
    }

    /**
     * Implements the same callbacks as the outer class, but its methods do the real work and are
     * reached through handleMessage on the worker looper.
     */
    private class UploadHandler(looper: Looper) : Handler(looper), TaskCallback {

        private val uploader: ReportClient
        private val emptyString = ""

        /**
         * Stays 0 in the shown code; it is returned when a duration cannot be computed and is the
         * default for free disk and memory values.
         */
        private var fallbackDuration: Long = 0

        init {
            uploader = ReportClient.getInstance()
        }

        /**
         * 解析coreDump内的 [crashTimeStr] 和 [startTimeStr]
         * 计算使用时长并返回
         */
        private fun parseTimeDifference(startTimeStr: String?, crashTimeStr: String?): Long {
            if (startTimeStr == null || crashTimeStr == null) {
                return fallbackDuration
            }
            // The trailing Z takes an RFC 822 offset such as +0800, so a time without an offset
            // throws ParseException and falls back to 0.
            val format = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.ENGLISH)
            try {
                val crashDate = format.parse(crashTimeStr)?.time
                val startDate = format.parse(startTimeStr)?.time
                // A crash time earlier than the start time yields 0 instead of a negative
                // duration.
                if (startDate == null || crashDate == null || crashDate < startDate) {
                    return fallbackDuration
                }
                // The result is in whole seconds. For example, a start at 10:00:00.000 and a crash
                // at 10:00:05.500 give 5.
                return (crashDate - startDate) / 1000
            } catch (e: ParseException) {
                e.printStackTrace()
                KibanaManager.getInstance().reportError("err_report_parse_error", e)
            }
            return fallbackDuration
        }

        private fun formatTime(crashTime: String?): String {
            if (crashTime == null) {
                return emptyString
            }
            val format = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.ENGLISH)
            try {
                val date = format.parse(crashTime)
                date?.let {
                    // Output is GMT without milliseconds; for example 18:30:05.250+0800 becomes
                    // 10:30:05Z with the date fields kept.
                    val outputFormat = SimpleDateFormat("yyyy'-'MM'-'dd'T'HH':'mm':'ss'Z'", Locale.ENGLISH)
                    outputFormat.timeZone = TimeZone.getTimeZone("GMT")
                    return outputFormat.format(date)
                }
            } catch (e: ParseException) {
                e.printStackTrace()
                KibanaManager.getInstance().reportError("err_report_parse_error", e)
            }
            return emptyString
        }

        /**
         * 过滤掉所有超过大小的文件
         */
        private fun filterOversizedFiles(files: List<File>): MutableList<File> {
            // Works on a copy, so the caller's list keeps every entry.
            val mutableFiles = files.toMutableList()
            with(mutableFiles.listIterator()) {
                while (hasNext()) {
                    val file = next()
                    try {
                        val fileSize = file.length()
                        // The non-short-circuit and evaluates both sides; directories never match
                        // because isFile is false for them.
                        if (file.isFile and (fileSize > MAX_FILE_SIZE)) {
                            LoggerHolder.getInstance().w(
                                TAG, "find over size file，delete it : " +
                                        "size: $fileSize, path: ${file.absolutePath}"
                            )
                            // The file is deleted on disk and then removed from the list through
                            // the iterator; a SecurityException leaves it in the list.
                            TombstoneManager.deleteTombstone(file)
                            KibanaManager.getInstance().reportError("err_file_size_out_of_limit")
                            remove()
                        }
                    } catch (e: SecurityException) {
                        e.printStackTrace()
                    }
                }
            }
            return mutableFiles
        }

        /**
         * 控制最大文件数量
         */
        private fun limitTombstoneCount(files: Array<File>): MutableList<File> {
            var tombstoneMax = MAX_TOMBSTONE_COUNT
            val mutableFiles = files.toMutableList()
            LoggerHolder.getInstance().d(TAG, "Tombstone file size = ${files.size}")
            // With 13 files the surplus is 3, so the first 3 in the array's order are deleted and
            // 10 remain.
            if (files.size > tombstoneMax) {
                KibanaManager.getInstance().reportError("err_file_count_out_of_limit")
                with(mutableFiles.listIterator()) {
                    tombstoneMax = files.size - tombstoneMax
                    while (tombstoneMax > 0 && hasNext()) {
                        TombstoneManager.deleteTombstone(next())
                        remove()
                        tombstoneMax--
                    }
                }
            }
            return mutableFiles
        }

        /**
         * 上报参数 [parsedMap] 某个 [key] 不存在/空白 则用默认值来填充\
         */
        private fun putWithDefault(
            result: HashMap<String, Any>,
            parsedMap: Map<String, String>,
            key: String, defValue: String
        ) {
            parsedMap[key].run {
                // Blank values such as a single space are replaced too, not only missing keys.
                result[key] = if (this.isNullOrBlank()) defValue else this
            }
        }

        /**
         * 将 [file] 转化为 [ByteArray]
         */
        @Throws(IOException::class)
        private fun readFileBytes(file: File): ByteArray? {
            // A missing or zero-length file gives null rather than an empty array.
            if (!file.exists())
                return null
            val inputStream = FileInputStream(file)
            if (inputStream.channel.size() == 0L) {
                inputStream.close()
                return null
            }

            // The buffer is sized from available() and filled with one read call, and the stream
            // is closed right after.
            val coreBuffer = ByteArray(inputStream.available())
            inputStream.read(coreBuffer).also {
                inputStream.close()
            }
            return coreBuffer
        }

        /**
         * 从 [parsedMap] 获取必要参数，若不存在则用默认值填充\
         * 生成用于上报的 [HashMap]
         */
        @Throws(JSONException::class)
        private fun buildReportParams(parsedMap: Map<String, String>): HashMap<String, Any> {
            val buildParams = hashMapOf<String, Any>()

            // Map values take precedence; each default is used only when the map has no usable
            // value.
            putWithDefault(buildParams, parsedMap, "ReportId", DeviceStats.createCompactUuid())
            putWithDefault(buildParams, parsedMap, "DeviceName", DeviceInfo.SystemInfo.bluetoothName)
            putWithDefault(buildParams, parsedMap, "UserId", MetaKeeper.userId)
            putWithDefault(buildParams, parsedMap, "Channel", MetaKeeper.channel)
            putWithDefault(buildParams, parsedMap, "SDKVersion", "1.0.5")
            putWithDefault(buildParams, parsedMap, "Rom", DeviceInfo.SystemInfo.romName)
            putWithDefault(buildParams, parsedMap, "AppId", KeeperConfig.appId)
            putWithDefault(buildParams, parsedMap, "DeviceId", DeviceInfo.SystemInfo.deviceId)
            putWithDefault(buildParams, parsedMap, "Region", MetaKeeper.region)
            putWithDefault(buildParams, parsedMap, "UserDeviceId", MetaKeeper.userDeviceId)

            putWithDefault(buildParams, parsedMap, "CompileType", KeeperConfig.env)
            putWithDefault(buildParams, parsedMap, "Area", KeeperConfig.area)
            putWithDefault(buildParams, parsedMap, "NetWork", emptyString)

            // These keys are written after the defaults with no fallback beyond orEmpty; a missing
            // Manufacturer, Brand or Model appears as the text null inside DeviceModel.
            val reportParams = arrayOf(
                "Platform" to "Android",
                "DeviceModel" to parsedMap["Manufacturer"] + " " +
                        parsedMap["Brand"] + " " + parsedMap["Model"],
                "SystemVersion" to "Android " + parsedMap["OS version"] + "," + "level " + parsedMap["API level"],
                "AppVersion" to parsedMap["App version"].orEmpty(),
                "CrashType" to parsedMap["Crash type"].orEmpty(),
                "PackageName" to parsedMap["App ID"].orEmpty(),
                "OccurTimestamp" to formatTime(parsedMap["Crash time"]),
                "CPUArchitecture" to parsedMap["ABI"].orEmpty(),
                "UseDurationSeconds" to parseTimeDifference(parsedMap["Start time"], parsedMap["Crash time"]),
                "IsRoot" to (parsedMap["Rooted"] == "true"),
                "ForeBackGround" to (parsedMap["foreground"] == "no"),
                "Brand" to parsedMap["Brand"].orEmpty(),
                "FreeDiskSize" to (parsedMap["FreeDiskSize"]?.toLongOrNull() ?: fallbackDuration),
                "FreeMemory" to (parsedMap["FreeMemory"]?.toLongOrNull() ?: fallbackDuration),
                "CustomData" to JSONObject(parsedMap["CustomData"] ?: "{}")
            )
            buildParams.apply {
                putAll(reportParams)
            }

            return buildParams
        }

        /**
         * Built only from device info and config, not from any tombstone, for the startup trace.
         */
        private fun buildBaseParams(): Map<String, String> {
            return mapOf(
                "AppId" to KeeperConfig.appId,
                "DeviceId" to DeviceInfo.SystemInfo.deviceId,
                "CompileType" to KeeperConfig.env,
                "Area" to KeeperConfig.area,
                "AppVersion" to MetaKeeper.logPath,
                "DeviceModel" to DeviceInfo.SystemInfo.manufacturer +
                        " " + DeviceInfo.SystemInfo.brand +
                        " " + DeviceInfo.SystemInfo.model,
                "SystemVersion" to "Android " + DeviceInfo.SystemInfo.release +
                        "," + "level " + DeviceInfo.SystemInfo.sdkVersion,
                "SDKVersion" to "1.0.5",
                "Channel" to MetaKeeper.channel
            )
        }

        override fun onStart() {
            val params = buildBaseParams()
            val traceStart = uploader.postStartUp(
                ReportConfig.baseUrl,
                params
            )
            // The call runs asynchronously, and its outcome is only logged.
            traceStart.enqueue(onSuccess = {
                LoggerHolder.getInstance().i(TAG, "traceStartUp success: $it")
            }, onFail = {
                LoggerHolder.getInstance().i(TAG, "traceStartUp fail: $it")
            })
        }

        override fun onResult(parsedMap: Map<String, String>?) {
            if (!enableReport) {
                LoggerHolder.getInstance().i(TAG, "enableReport is false")
                return
            }
            // A null map arrives here when a message carried no object.
            if (parsedMap.isNullOrEmpty()) {
                LoggerHolder.getInstance().e(TAG, "upload file, parsedMap is null or empty")
                KibanaManager.getInstance().reportError("err_report_params_map_is_empty")
                return
            }
            val coreFile = parsedMap["FilePath"]
            LoggerHolder.getInstance().d(TAG, "start upload file: $coreFile")

            // Any failure while building the fields stops this upload and keeps the file on disk.
            var params: HashMap<String, Any>
            try {
                params = buildReportParams(parsedMap)
            } catch (t: Throwable) {
                LoggerHolder.getInstance().e(TAG, "file can not parsed by TombstoneParser: $coreFile")
                KibanaManager.getInstance().reportError("err_report_parse_error", t)
                return
            }

            // Only native and java crashes need a stack; any other type goes on to upload.
            when (parsedMap["Crash type"]) {
                "native" -> {
                    if (parsedMap["backtrace"].isNullOrBlank()) {
                        LoggerHolder.getInstance().e(TAG, "the native stack does not exist in the native tombstone")
                        KibanaManager.getInstance().reportError("err_report_native_stack_strace_not_found")
                        // The file is removed without uploading because the report has no usable
                        // stack.
                        deleteFile(coreFile)
                        return
                    }
                }
                "java" -> {
                    if (parsedMap["java stacktrace"].isNullOrBlank()) {
                        LoggerHolder.getInstance().e(TAG, "the java stack does not exist in the java tombstone")
                        KibanaManager.getInstance().reportError("err_report_java_stack_strace_not_found")
                        deleteFile(coreFile)
                        return
                    }
                }
            }

            // A missing BuildId is only reported; the upload still goes ahead.
            if (parsedMap["BuildId"].isNullOrBlank()) {
                KibanaManager.getInstance().reportError("err_report_build_id_invalid")
            }

            val coreBuffer = try {
                // A missing FilePath makes the !! throw inside this try, so the buffer becomes
                // null like any read failure.
                readFileBytes(File(coreFile!!))
            } catch (e: Exception) {
                LoggerHolder.getInstance().e(TAG, "file to byte array failed")
                KibanaManager.getInstance().reportError("err_report_file_to_byte_failed", e)
                null
            }

            val encodedDump = try {
                // Base64.DEFAULT inserts a line break every 76 output characters.
                Base64.encodeToString(coreBuffer, Base64.DEFAULT)
            } catch (t: Throwable) {
                KibanaManager.getInstance().reportError("err_report_base64_failed", t)
                return
            }

            val reportRequest = uploader.postUpload(
                ReportConfig.baseUrl,
                params, encodedDump
            )
            // The file is deleted only on success, so a failed upload leaves it on disk and the
            // next onComplete pass lists it again.
            reportRequest.enqueue(onSuccess = {
                LoggerHolder.getInstance().i(TAG, "upload dump success")
                deleteFile(coreFile)
            }, onFail = {
                LoggerHolder.getInstance().i(TAG, "upload dump fail")
                KibanaManager.getInstance().reportError("err_report_request_failed", it.throwable)
                if (it is ReportResult.FlaggedError && it.retryable) {
                    // A flagged retryable error is reported a second time under its own key.
                    KibanaManager.getInstance().reportError("err_report_all_retry_failed")
                }
            }, retry = true)
        }

        override fun onComplete() {
            val corePath = TombstoneManager.getAllTombstones()

            // The count limit runs before the size filter, so deleting oversized files can leave
            // fewer than the maximum.
            val keptFiles = filterOversizedFiles(limitTombstoneCount(corePath))
            // Reversing makes uploads run in the opposite order to the remaining list.
            keptFiles.reverse()
            for (file: File in keptFiles) {
                val fullPath = file.absoluteFile
                // The second argument is passed as null to parseTombstone.
                val parsed = parseTombstone(fullPath.toString(), null)
                if (parsed == null) {
                    // A tombstone that cannot be parsed is skipped. The files after it are still
                    // queued in this pass.
                    continue
                }
                with(Message.obtain()) {
                    what = MSG_UPLOAD_FILE
                    obj = parsed
                    // Sent to this handler itself, so each upload runs after this pass ends, in
                    // the order queued.
                    this@UploadHandler.sendMessage(this)
                }
            }
        }

        override fun cancel() {
            // Only queued messages are removed; an upload already handed to the client is left to
            // the client's shutdown.
            removeMessages(MSG_UPLOAD_FILE)
            removeMessages(MSG_UPLOAD_ALL)
            uploader.shutdown()
        }

        override fun handleMessage(msg: Message) {
            when (msg.what) {
                MSG_UPLOAD_FILE -> when {
                    // Any non-Map object is dropped silently; a null object still reaches
                    // onResult, which logs and reports it as empty.
                    msg.obj != null && msg.obj !is Map<*, *> -> return
                    else -> {
                        @Suppress("unchecked_cast")
                        onResult(msg.obj as Map<String, String>?)
                    }
                }
                MSG_UPLOAD_ALL -> onComplete()
                MSG_CANCEL -> cancel()
                MSG_START_UP -> onStart()
                else -> super.handleMessage(msg)
            }
        }
    }
}
