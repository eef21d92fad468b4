/*
 * Pulls fields out of JSON message strings shaped as {type, data}. The data value is turned back
 * into a string and parsed again, so it may be a nested object or a JSON string. Parse errors are
 * swallowed: most methods then return "", and parseVideoInfo returns an object that may be left
 * unfilled, so callers must treat empty as failure. extractId and parseVideoInfo read data only
 * when the message's type equals the expected type passed in. The two read helpers turn a stream
 * or file into text.
 */
package app.player.bridge

import app.log.Logger
import org.json.JSONException
import org.json.JSONObject
import java.io.BufferedReader
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader

object CommandParser {
    fun parseMessageType(data: String): String {
        return try {
            val obj = JSONObject(data)
            // JSONObject's get throws JSONException for a missing key, so both invalid JSON and a
            // message without "type" give "".
            obj["type"].toString()
        } catch (e: JSONException) {
            e.printStackTrace()
            ""
        }
    }
    /**
     * 获取message中data里的listener信息  返回值部分也是json 做了转string
     */
    fun parseListener(data: String): String {
        try {
            val jsonObject = JSONObject(data)
            // A missing data or listener key throws JSONException and ends with "".
            val listener = jsonObject["data"].toString()
            if (listener != null) {
                val jsonObject1 = JSONObject(listener)
                return jsonObject1["listener"].toString()
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        return ""
    }
    fun parseVideoInfo(data: String, type: String): PlayerUrls? {
        // Null is returned only for empty arguments. Otherwise a PlayerUrls is returned, with
        // title left at its default on a type mismatch or any exception.
        if (data == "" || type == "") {
            return null
        }
        val playerUrls = PlayerUrls()
        try {
            val msg = JSONObject(data)
            if (type == msg["type"].toString()) {
                val rawAppearanceInfo = msg["data"].toString()
                val appearanceInfo = JSONObject(rawAppearanceInfo)
                val videoInfo = appearanceInfo["video"].toString()
                // The substrings assume the order theme, state, sharpness. For
                // "theme=dark&state=play&sharpness=720", state is substring(17, 21) = "play",
                // theme is "dark" and resolution is "720". If a key is missing, indexOf returns -1
                // and substring throws, which the catch below absorbs.
                val stateStart = videoInfo.indexOf("state=") + "state=".length
                val sharpnessIndex = videoInfo.indexOf("&sharpness")
                val state = videoInfo.substring(stateStart, sharpnessIndex)
                playerUrls.title = state
                val themeStart = videoInfo.indexOf("theme=") + "theme=".length
                val endIndex = videoInfo.indexOf("&state")
                val theme = videoInfo.substring(themeStart, endIndex)
                val resolutionIndex = videoInfo.indexOf("sharpness=") + "sharpness=".length
                val resolution = videoInfo.substring(resolutionIndex, videoInfo.length)
                Logger.info("getVideo: $state $theme $resolution")
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return playerUrls
    }

    fun extractId(data: String, type: String): String {
        try {
            val msg = JSONObject(data)
            var id = ""
            if (type == msg["type"].toString()) {
                val json = msg["data"].toString()
                val obj = JSONObject(json)
                // If data has neither id nor state, get throws and the method returns "".
                id = if (obj.has("id")){
                    obj["id"].toString()
                } else{
                    // 没有id字段时取state
                    obj["state"].toString()
                }
            }
            return id
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        return ""
    }
    /**
     * 读取InputStream中的数据转化成String返回
     */
    fun readStreamAsString(`is`: InputStream?): String {
        // Each line is followed by "\r\n", so the result always ends with CRLF after the last
        // line. An IOException returns whatever was read so far. The reader decodes with the
        // platform default charset.
        val text = StringBuilder()
        return try {
            val bufferIn = BufferedReader(InputStreamReader(`is`))
            var line: String? = null
            while (bufferIn.readLine().also { line = it } != null) {
                text.append(line).append("\r\n")
            }
            bufferIn.close()
            text.toString()
        } catch (e: IOException) {
            e.printStackTrace()
            text.toString()
        }
    }
    fun readFileAsString(filePath: String): String {
        // Any exception, such as a missing or unreadable file, gives "".
        return try {
            val file = File(filePath)
            val inputStream = FileInputStream(file)
            readStreamAsString(inputStream)
        } catch (e: Exception) {
            e.printStackTrace()
            ""
        }
    }
}
