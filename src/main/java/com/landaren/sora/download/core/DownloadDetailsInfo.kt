package com.landaren.sora.download.core

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey

import com.landaren.sora.download.ErrorCode

import java.io.File

/**
 * The stored record of one download (table `info`) plus its live state while it runs.
 */
@Entity(tableName = "info")
class DownloadDetailsInfo(
    var url: String,
    var filePath: String,
    var tag: String,
    @PrimaryKey
    var id: String,
    var createTime: Long,
    var threadNum: Int,
    var contentLength: Long
) {
    var md5: String = ""

    /**
     * Stored in the column isFinished. Callers read and write it through isFinished() and
     * setIsFinished().
     */
    @ColumnInfo(name = "isFinished")
    private var finished: Boolean = false

    /**
     * Ignored fields are not stored in the table. A record loaded from the database starts with
     * these defaults.
     */
    @Ignore
    @Volatile
    var status: DownloadInfo.Status = DownloadInfo.Status.STOPPED

    @Ignore
    @Volatile
    var errorCode: ErrorCode? = null

    @Ignore
    @Volatile
    var completedSize: Long = 0

    @Ignore
    var speed: String = ""

    fun isFinished(): Boolean = finished

    fun setIsFinished(finished: Boolean) {
        this.finished = finished
    }

    /**
     * Partial data is written here and renamed to filePath once complete.
     */
    val tempFile: File
        get() = File("$filePath.temp")

    /**
     * Reads how much is already on disk: the whole file once finished, else the partial data.
     */
    fun calculateDownloadProgress() {
        val file = File(filePath)
        // A finished record whose file has gone falls back to the temp file's length. That length
        // is 0 when the temp file is missing too.
        completedSize = if (finished && file.exists()) file.length() else tempFile.length()
    }

    /**
     * A percentage clamped to 0..100; an unknown length (0 or less) gives 0. Example: 512 of 2048
     * bytes gives 25.
     */
    val progress: Int
        get() = if (contentLength <= 0) 0 else (completedSize * 100 / contentLength).toInt().coerceIn(0, 100)

    fun snapshot(): DownloadInfo = DownloadInfo(this)
}
