package app.json

import com.google.gson.Gson

/**
 * Serializes upload payloads to JSON.
 */
class JsonConverter {

    /**
     * One Gson instance serves every call; Gson instances are thread-safe once built.
     */
    private val gson = Gson()

    fun toJson(src: Any): String = gson.toJson(src)
}
