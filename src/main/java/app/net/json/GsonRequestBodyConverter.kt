/*
 * Turns each Retrofit request value into a JSON body with Gson, labelled as UTF-8 JSON.
 */
package app.net.json

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody
import retrofit2.Converter

class GsonRequestBodyConverter<T>(private val typeToken: TypeToken<T>) : Converter<T, RequestBody> {
    override fun convert(value: T): RequestBody {
        // A new Gson per call uses default serialization settings.
        val json: String = Gson().toJson(value)
        return RequestBody.create(mediaType, json)
    }

    companion object {
        /**
         * Parsed once and shared by every converter instance.
         */
        private val mediaType = "application/json; charset=UTF-8".toMediaType()
    }
}
