/*
 * Appends timestamped entries to a log file, and deletes the file once it passes a size limit so
 * the log starts over. It also offers copy, create, delete and size helpers built on java.io and
 * NIO channels. writeLog checks the size with getFileSizeKb, removes the file with deleteFile when
 * needed, gets it back through createFile and appends. Failures are printed and swallowed, so
 * callers see them at most as a false result.
 */
package app.util2

import app.log.Logger
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.io.RandomAccessFile
import java.nio.channels.FileChannel
import java.text.SimpleDateFormat
import java.util.Date

object FileUtil {
    var logPath = "/data/data/com.landaren.desktopportal/files/dp.ndf"
    var downloadPath = "/sdcard/Download/dp.ndf"

    private fun timestamp(): String {
        val date = Date()
        val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS")
        return sdf.format(date) + "    "
    }

    /**
     * Compared against getFileSizeKb, so the unit is kilobytes: 10 * 1024 KB is 10 MB.
     */
    var maxLogSize: Int = 10 * 1024 // 10M

    @Suppress("NewApi")
    fun createFile(filePath: String): File? {
        // The File is returned even when creating the directories or the file threw, so a non-null
        // result does not mean the file exists.
        var file: File? = null
        try {
            file = File(filePath)
            if (!file.exists()) {
                file.parentFile.mkdirs()
                file.createNewFile()
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
        return file
    }


    fun writeLog(logContent: Any, fileName: String = logPath) {
        // The check runs before appending, so the file can grow one entry past the limit until the
        // next call deletes it.
        if (getFileSizeKb(fileName) > maxLogSize) deleteFile(fileName)
        // trimIndent drops the blank first and last lines and the indent, which leaves single-line
        // content followed by one line break.
        val newContent = timestamp() + """
            $logContent

            """.trimIndent()
        val file = createFile(fileName)
        if (file != null) {
            try {
                // Mode "rwd" writes content synchronously to storage, and seeking to the current
                // length makes the write an append.
                val raf = RandomAccessFile(file, "rwd")
                raf.seek(file.length())
                raf.write(newContent.toByteArray(Charsets.UTF_8))
                raf.close()
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }
    }

    // read file and write to new file
    fun copyFile(srcFilePath: String, destPath: String): Boolean {
        val oldFile = File(srcFilePath)
        if (!oldFile.exists()) {
            Logger.warn("copyFile:  oldFile not exist.")
            return false
        } else if (!oldFile.isFile) {
            Logger.warn("copyFile:  oldFile not file.")
            return false
        } else if (!oldFile.canRead()) {
            Logger.warn("copyFile:  oldFile cannot read.")
            return false
        }
        deleteFile(destPath)
        val newFile = createFile(destPath)
        var target: FileChannel? = null
        var source: FileChannel? = null
        try {
            // 1. create file channels
            source = FileInputStream(oldFile).channel
            target = FileOutputStream(newFile!!).channel
            // 2. copy from source to target, transfer to target from position 0 with a size of source
            source.transferTo(0, source.size(), target)

        } catch (ex: FileNotFoundException) {
            ex.printStackTrace()
            return false
        } catch (ex: IOException) {
            ex.printStackTrace()
            return false
        }
        try {
            source!!.close()
            target!!.close()
        } catch (ex: IOException) {
            ex.printStackTrace()
        }
        // Close failures are only printed; once the transfer has finished, the result is true.
        return true
    }

    fun deleteFile(filePath: String) {
        try {
            val file = File(filePath)
            if (file.exists()) file.delete()
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * 获取文件指定文件的大小
     */
    fun getFileSizeKb(filePath: String): Long {
        var size: Long = 0
        try {
            val file = File(filePath)
            if (file.exists()) {
                val fis: FileInputStream?
                fis = FileInputStream(file)
                size = fis.use { it.available().toLong() }
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
        // Integer division rounds down, e.g. 2047 bytes reports 1 KB. A missing file or any error
        // reports 0.
        return size / 1024
    }
}
