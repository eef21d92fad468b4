/*
 * Holds crash-report settings that cannot change once built. The constructor is private, so a
 * MetaConfig can only come from Builder.create(). The init block copies each Builder value once
 * into a read-only field, so later changes to the Builder do not affect an existing MetaConfig.
 */
package crash.report

class MetaConfig private constructor(builder: Builder) {
    val debugEnabled: Boolean
    val enableReport: Boolean
    val deviceId: String
    val logPath: String
    val channel: String
    val delayMillis: Long
    val enableFileDump: Boolean
    val enableTombstone: Boolean
    val reportCallback: ReportCallback?

    class Builder {
        var debugEnabled = false
        var reportCallback: ReportCallback? = null
        var enableReport = true
        var deviceId = ""
        var logPath = ""
        var channel = ""
        // Default delay that MetaKeeper.init passes to UploadService.delayMillis.
        var delayMillis = 5000L
        var enableFileDump = true
        var enableTombstone = true

        // Java callers see this method as build().
        @JvmName("build")
        fun create(): MetaConfig {
            return MetaConfig(this)
        }
    }

    init {
        debugEnabled = builder.debugEnabled
        enableReport = builder.enableReport
        deviceId = builder.deviceId
        logPath = builder.logPath
        channel = builder.channel
        delayMillis = builder.delayMillis
        enableFileDump = builder.enableFileDump
        enableTombstone = builder.enableTombstone
        reportCallback = builder.reportCallback
    }
}
