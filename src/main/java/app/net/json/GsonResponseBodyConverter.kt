package app.net.json

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import okhttp3.ResponseBody
import retrofit2.Converter

/**
 * The TypeToken keeps generic arguments, so a List of a bean type is parsed into beans, not maps.
 */
class GsonResponseBodyConverter<T>(private val typeToken: TypeToken<T>) : Converter<ResponseBody, T> {
    override fun convert(value: ResponseBody): T {
        // The body is read as JSON into the requested type and always closed.
        return value.use { Gson().fromJson(it.charStream(), typeToken.type) }
    }
}
