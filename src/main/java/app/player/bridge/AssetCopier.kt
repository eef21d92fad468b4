/*
 * Copies a folder tree from the app's assets onto disk and can leave a marker file in the output
 * folder when the pass ends. copyAssets is the entry point: it lists the top-level entries of
 * assetPath, skips excluded names, and hands each entry to copyAssetTree. copyAssetTree recurses
 * into subfolders and calls copyAssetFile for each leaf. Per-file failures are only printed or
 * reported as false, so a true result from copyAssets does not guarantee every file was written.
 * getCopySuccessFileName exposes the marker's name so callers can test for it.
 */
package app.player.bridge

import android.content.Context
import android.content.res.AssetManager
import android.text.TextUtils
import androidx.annotation.WorkerThread
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream

class AssetCopier {
    companion object {
        fun getCopySuccessFileName(): String {
            return copySuccessFileName
        }
        private val copySuccessFileName = "copySuccessFile_falfjaee"

        /**
         * An entry counts as a folder when the AssetManager lists children for it, and as a file
         * otherwise. For example, assetPath "web", name "js" and child "a.js" recurse as
         * ("web/js", "a.js", outPath/js) and write outPath/js/a.js. Each recursion adds one level
         * to the output path, so the disk tree mirrors the asset tree. An empty asset folder lists
         * no children, so it is sent to copyAssetFile, whose open fails and only returns false.
         */
        private fun copyAssetTree(am: AssetManager, assetPath: String, name: String, outPath: String) {
            try {
                val newAssetPath = assetPath + File.separator + name
                val list = am.list(newAssetPath)
                if (list == null || list.isEmpty()) {
                    copyAssetFile(am, assetPath, name, outPath)
                } else {
                    for (child in list) {
                        copyAssetTree(am, newAssetPath, child, outPath + File.separator + name)
                    }
                }
            } catch (e: IOException) {
                // An IOException from listing skips only this subtree, and the sibling entries in
                // the caller's loop still run.
                e.printStackTrace()
            }
        }

        /**
         * Streams one asset to outPath/fileName in 1 KB chunks. It returns true only if the whole
         * stream was written. copyAssetTree ignores this result.
         */
        private fun copyAssetFile(am: AssetManager, assetPath: String, fileName: String, outPath: String): Boolean {
            val file = File(outPath, fileName)
            if (!file.parentFile.exists()) {
                file.parentFile.mkdirs()
            }
            var `is`: InputStream? = null
            var os: OutputStream? = null
            var res = false
            try {
                `is` = am.open(assetPath + File.separator + fileName)
                // FileOutputStream truncates, so an existing file from an earlier copy is
                // overwritten.
                os = FileOutputStream(file)
                val buffer = ByteArray(1024)
                var length = 0
                while (`is`.read(buffer).also { length = it } != -1) {
                    os.write(buffer, 0, length)
                }
                res = true
            } catch (e: IOException) {
                res = false
            } finally {
                // Each stream is closed in its own try block, so a failure closing the input still
                // lets the output be flushed and closed.
                try {
                    `is`?.close()
                } catch (e: IOException) {
                }
                try {
                    os?.flush()
                    os?.close()
                } catch (e: IOException) {
                }
            }
            return res
        }

        @WorkerThread
        @Throws(IOException::class)
        fun copyAssets(excludeKey: String, isExclude: Boolean, context: Context, assetPath: String, outPath: String, createSuccessFile: Boolean): Boolean {
            if (TextUtils.isEmpty(assetPath)) return false
            // Strips one trailing separator, so "web/" becomes "web" and child paths are built as
            // "web/child" rather than "web//child".
            val assetPath = if (assetPath.endsWith(File.separator)) {
                assetPath.substring(0, assetPath.length - 1)
            } else {
                assetPath
            }
            val am = context.assets
            val list = try {
                am.list(assetPath)
            } catch (e: IOException) {
                return true
            }
            // With nothing to copy, the marker is still written, so callers see the pass as
            // finished.
            if (list == null || list.isEmpty()) {
                if (createSuccessFile) {
                    val flag = File(outPath, getCopySuccessFileName())
                    if (!flag.parentFile.exists()) flag.parentFile.mkdirs()
                    flag.createNewFile()
                }
                return true
            }
            for (file in list) {
                // This is a substring match: excludeKey "tmp" skips both "tmp_data" and "old_tmp",
                // and only at the top level.
                if (isExclude && file.contains(excludeKey)) continue
                copyAssetTree(am, assetPath, file, outPath)
            }
            if (createSuccessFile) {
                // Written after every top-level entry has been visited. createNewFile leaves an
                // existing marker as it is.
                val flag = File(outPath, getCopySuccessFileName())
                flag.createNewFile()
            }
            return true
        }
    }
}
