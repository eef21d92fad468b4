/*
 * Describes one download task: where to fetch the file, where to save it, and the file's
 * signature, id and size.
 */
package com.landaren.desktopportal.bean

import androidx.annotation.Keep

@Keep
data class DownloadItemBean(
    // 下载地址
    val downloadUrl: String,
    // 本地存储的地址
    val downloadSavePath: String,
    // 文件签名
    val downloadFileSign: String,
    val downloadId: String,
    // 文件大小
    val downloadFileSize: Long,
)
