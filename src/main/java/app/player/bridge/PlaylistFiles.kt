/*
 * Locates and reads the playlist, script and triple-list files kept under the app's files folder.
 * Scripts and triple lists live in web_script with names that depend on the scene. When that file
 * is missing and an id is given, they fall back to the id folder. Script text is passed through
 * decodeB64 and decryptAes on read. Playlists are looked up in play_list by type, then in
 * <id>/playList.json, and parsed into PlayListItemBean lists with Gson. isAvailable checks that
 * the default script and triple list both yield non-blank text.
 */
package app.player.bridge

import android.content.Context
import android.util.Log
import app.log.Logger
import app.util2.getApplication
import app.video.binding.FileIo
import app.video.binding.CodecKt.decodeB64
import app.video.binding.CodecKt.decryptAes
import com.landaren.dpcommlib.utils.Ccc
import com.landaren.videowallpaper.beans.PlayListItemBean
import com.google.gson.Gson
import com.google.gson.JsonParser
import java.io.File
import java.nio.charset.Charset

object PlaylistFiles {
    @JvmStatic
    fun getPlayListFile(context: Context, id: String): File {
        // Builds the path filesDir/<id>/playList.json without checking that it exists.
        return File(File(context.filesDir, id), "playList.json")
    }

    @JvmStatic
    fun getScriptFile2(context: Context, id: String?, scene: String): File {
        // Scene "default" maps to index.js; any other scene, such as "night", maps to
        // night_index.js.
        val name = if (scene == "default") "index.js" else "${scene}_index.js"
        val dir = File(context.filesDir, "web_script")
        val newFile = File(dir, name)
        // A null id returns the web_script file at once, whether it exists or not, so the fallback
        // to the id folder applies only when an id is passed.
        val oldFile = File(File(context.filesDir, id ?: return newFile), "index.js")
        if (!newFile.exists() && id != null) {
            Logger.warn("getScriptFile() called with: context = $context, id = $id,using oldFile = $oldFile")
            return oldFile
        }
        return newFile
    }
    @JvmStatic
    fun readScriptContent(jsFile: File): String {
        // The whole file is read before decoding. A missing file is logged and returns "", which
        // isAvailable treats as unavailable.
        return if (jsFile.exists()) {
            // 读取加密的文本
            val encodedString = jsFile.inputStream().use { FileIo.getFileContent(it) }
            val base64Data = decodeB64(encodedString.toByteArray(Charsets.UTF_8))
            val decryptKey = Ccc.cdfg()
            val iv = Ccc.cdfg()
            // The key and IV each come from a call to Ccc.cdfg().
            val decryptedContent = decryptAes(base64Data, decryptKey, iv, Charset.defaultCharset())

            decryptedContent
        } else {
            // 文件不存在时的处理逻辑
            Log.e("FileUtil", "getJsValue: fatal getJsValue: Error File Not Found")
            ""
        }
    }
    @JvmStatic
    fun readPlayListText(playListType: String? = null, id: String? = null): String {
        return try {
            // Errors from resolving or reading the file both end as "".
            val file = getPlayListFileByType(playListType, id)
            if (file.exists()) file.readText() else ""
        }catch (t:Throwable){
            t.printStackTrace()
            ""
        }
    }

    @JvmStatic
    fun getPlayListFileByType(playListType: String? = null, id: String? = null):File{
       // A null or unknown type maps to an empty name, which forces the id-based fallback below.
       val fileName = when (playListType) {
            "Static" -> "playListStatic.json"
            "Dynamic" -> "playListDynamic.json"
            else -> ""
        }
        val directory = File(getApplication().filesDir,"play_list")
        // The play_list folder is created as a side effect even when the fallback path ends up
        // being used.
        if (!directory.exists()) {
            directory.mkdirs()  // 创建目录，包括所有必要的父目录
        }
        val file = File(directory, fileName)
        if(fileName.isNotEmpty() && file.exists()){
            return file
        }
        // With a null id the fallback is filesDir/not_exists/playList.json, which readPlayListText
        // reads only if it exists.
        return getPlayListFile(getApplication(), id ?: "not_exists")
    }

    @JvmStatic
    fun getPlayListBeans(playListType: String?): List<PlayListItemBean> {
        val list = mutableListOf<PlayListItemBean>()
        try {
            // No id is passed, so only the typed play_list files or the not_exists fallback are
            // read.
            val text = readPlayListText(playListType)
            if (text.isNotEmpty()) {
                JsonParser().parse(text).asJsonArray.forEach {
                    val playListBean =
                        Gson().fromJson(it, PlayListItemBean::class.java)
                    list.add(playListBean)
                }
                list.forEach {
                    Logger.info("getPlayListBeans items:$it")
                }
            }
        } catch (e: Exception) {
            // If an element fails to parse, or the text is not an array, the items added before
            // the failure are still returned.
            Logger.warn("getPlayListBeans: ${e.stackTraceToString()}")
        }
        return list
    }
    @JvmStatic
    fun isAvailable(): Boolean {
        val context = getApplication()
        // A null id means only the web_script files count here, with no fallback to an id folder.
        val file = getScriptFile2(context, null, "default")
        val tripleListFile = getTripleListFile2(context, null, "default")
        val jsFileText = readScriptContent(file)
        val tripleListText = try{
            tripleListFile.readText()
        }catch (t:Throwable){
            ""
        }
        // Whitespace-only content counts as missing, so both files must have visible text.
        return listOf(tripleListText, jsFileText).all { it.isNotBlank() }
    }
    @JvmStatic
    fun getTripleListFile2(context: Context, id: String?, scene: String): File {
        // Uses the same naming rule as scripts: scene "night" maps to night_tripleList.json.
        val name = if (scene == "default")  "tripleList.json" else "${scene}_tripleList.json"
        val dir = File(context.filesDir, "web_script")
        val newFile = File(dir, name)
        val oldFile = File(File(context.filesDir, id ?: return newFile), "tripleList.json")
        if (!newFile.exists() && id != null) {
            Logger.warn("getTripleListFile() called with: context = $context, id = $id,using oldFile = $oldFile")
            return oldFile
        }
        return newFile
    }
}
