/*
 * File helpers built on okio and java.io: copying, recursive or rename-then-delete removal,
 * renaming over an existing target, and joining numbered part files into one. Most I/O errors are
 * printed and turned into a false or no-op result instead of being thrown, so callers mostly learn
 * of failure from return values or missing output.
 */
package com.landaren.sora.download.utils

import android.text.TextUtils

import okhttp3.internal.closeQuietly

import okio.BufferedSink
import okio.BufferedSource
import okio.appendingSink
import okio.buffer
import okio.sink
import okio.source

import java.io.File
import java.io.FileNotFoundException
import java.io.IOException

internal object FileUtil {

    /**
     * 复制文件
     */
    fun copyFile(sourceFile: File, destFile: File) {
        // Creates missing parent folders so the sink can open dest; a failed mkdirs shows up later
        // as the caught FileNotFoundException.
        if (destFile.parentFile?.exists() == false) {
            destFile.parentFile?.mkdirs()
        }
        var output: BufferedSink? = null
        var input: BufferedSource? = null
        try {
            input = sourceFile.source().buffer()
            output = destFile.sink().buffer()
            // sink() truncates an existing dest, and writeAll streams the whole source into it.
            output.writeAll(input)
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
        } catch (e: IOException) {
            e.printStackTrace()
        } finally {
            output?.closeQuietly()
            input?.closeQuietly()
        }
    }

    /**
     * Depth-first: children go before the directory, since a non-empty directory cannot be
     * deleted; child results are ignored, so only the final delete decides the return value.
     */
    fun deleteDir(dirFile: File): Boolean {
        if (!dirFile.exists()) {
            return false
        }

        // 清空文件夹
        if (dirFile.isFile) {
            return dirFile.delete()
        }
        dirFile.listFiles()?.map {
            deleteDir(it)
        }

        // 删除目录
        return dirFile.delete()
    }

    /**
     * 删除文件
     */
    fun deleteFile(file: File?): Boolean {
        if (file == null) return false
        // Renames to a timestamp-suffixed path and deletes that; false if either step fails, and a
        // failed delete leaves the file under the new name.
        val to = File(file.absolutePath + System.currentTimeMillis())
        return file.renameTo(to) && to.delete()
    }

    /**
     * 删除文件
     */
    fun delete(filePathName: String?): Boolean {
        if (TextUtils.isEmpty(filePathName)) {
            return false
        }

        return deleteFile(File(filePathName))
    }

    /**
     * 文件重命名
     */
    fun rename(filePathName: String?, newPathName: String?): Boolean {
        if (TextUtils.isEmpty(filePathName)) {
            return false
        }

        if (TextUtils.isEmpty(newPathName)) {
            return false
        }

        // Removes any file already at the target first; the result of that removal is ignored.
        delete(newPathName)
        val mFile = File(filePathName)
        val nFile = File(newPathName)
        if (!mFile.exists()) {
            return false
        }
        nFile.parentFile?.apply {
            if (!exists()) {
                this.mkdirs()
            }
        }
        return mFile.renameTo(nFile)
    }

    fun renameTo(source: File, dest: File): Boolean {
        // Short-circuits: if an existing dest cannot be deleted, the source is not renamed.
        return (!dest.exists() || dest.delete()) && source.renameTo(dest)
    }

    /**
     * 合并文件
     * 分片文件名以 "-0" ... "-n" 结尾，按序追加到第 0 片后重命名为 dest
     */
    fun mergeFiles(sources: Array<File>, dest: File): Boolean {
        val size = sources.size
        val files =
            arrayOfNulls<File>(size)
        for (source in sources) {
            // The index is the text after the first "-", e.g. "part-2" gives 2; a name like
            // "a-b-2" or non-digits make toInt throw NumberFormatException, which is not caught
            // here.
            val name =
                source.name.substring(source.name.indexOf("-") + 1)
            val index = name.toInt()
            // An index past the array fails the merge; a duplicate index overwrites its slot,
            // leaving another slot null so a later !! throws.
            if (index >= size) {
                return false
            }
            files[index] = source
        }

        val b = ByteArray(8092)
        var len: Int
        var output: BufferedSink? = null
        var input: BufferedSource? = null
        try {
            // Part 0 is opened for appending and becomes the merged file; parts 1 to size-1 follow
            // in index order, e.g. three parts give 0, 1, 2.
            output = files[0]!!.appendingSink().buffer()
            var i = 1
            while (i < size) {
                input = files[i]!!.source().buffer()
                while (true) {
                    len = input.read(b)
                    if (len == -1) {
                        break
                    }
                    output.write(b, 0, len)
                }
                input.closeQuietly()
                i++
            }
            output.flush()
            // The rename result is not checked, so true is returned even if part 0 could not be
            // moved to dest.
            files[0]?.let { renameTo(it, dest) }
            return true
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
        } catch (e: IOException) {
            e.printStackTrace()
        } finally {
            output?.closeQuietly()
            input?.closeQuietly()
        }
        return false
    }
}
