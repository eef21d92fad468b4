/*
 * Holds fixed event identifiers and HMAC settings, and resolves the upload endpoint once, on first
 * access. A system property overrides the host. Otherwise the device area picks either the cn host
 * or the overseas host.
 */
package com.landaren.report

import app.device.info.DeviceInfo2

object ReportConfig {
    const val appId: Int = 900001
    const val applicationName: String = "acmesdk"
    const val crashEventId: Int = 100003
    const val crashEventName: String = "CrashLog"
    const val startUpEventId: Int = 100010
    const val startUpEventName: String = "StartUpReport"
    const val signingKey: String = "REPLACE_WITH_SIGNING_KEY"
    const val hmacAlgorithm: String = "HmacSHA1"

    private const val devBaseUrl: String = "https://devlog-upload.acme.example/"
    private const val cnBaseUrl: String = "https://log-upload.acme.example/"
    private const val osBaseUrl: String = "https://log-upload-os.acme.example/"

    private val baseUrlLazy: String by lazy {
        // The property value must end with a slash, because the path is appended to it directly.
        val base = System.getProperty("desktopportal.api.host")
            ?: if (DeviceInfo2.KeeperConfig.area == "cn") cnBaseUrl else osBaseUrl
        base + "crashdump/dataUpload"
    }

    val baseUrl: String
        get() = baseUrlLazy
}
