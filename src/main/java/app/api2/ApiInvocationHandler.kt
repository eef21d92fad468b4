/*
 * Intercepts calls on a Retrofit service interface and, per method, forwards them to the real
 * Retrofit implementation or answers them from the MockData annotation's value. A value starting
 * with "http" rewrites the method's relative URL inside Retrofit by reflection and then forwards
 * the call. Any other value names a classpath asset under /assets/. That asset is converted by
 * Retrofit's own response-body converter into the method's response type, wrapped in ApiCall and
 * adapted by Retrofit's call adapter to the declared return type. Methods without the annotation,
 * or with enable set to false, go straight to the real implementation.
 */
package app.api2

import app.api2.annotation.MockData
import okhttp3.ResponseBody
import okhttp3.MediaType.Companion.toMediaType
import retrofit2.CallAdapter
import retrofit2.Converter
import retrofit2.Retrofit
import java.io.IOException
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import java.nio.charset.Charset
import java.lang.reflect.InvocationHandler

class ApiInvocationHandler<T>(
        var retrofit: Retrofit,
        var api: T) : InvocationHandler {

    /**
     * Reads the resource in a single read into a buffer sized by available(); a missing resource
     * or an IOException is printed and replaced by a fixed message string, which then reaches the
     * converter as the body.
     */
    private fun readAsset(name: String): String {
        return try {
            val inputStream = this.javaClass.getResourceAsStream("/assets/$name")
                    ?: throw IOException("Asset not found: /assets/$name")
            val buffer = ByteArray(inputStream.available())
            inputStream.read(buffer)
            inputStream.close()
            String(buffer, Charset.forName("utf-8"))
        } catch (e: IOException) {
            e.printStackTrace()
            "读取错误，请检查文件名"
        }
    }

    /**
     * Takes the first type argument of the generic return type, e.g. Call<User> gives User; a
     * return type without type arguments makes the cast throw ClassCastException.
     */
    private fun responseType(method: Method): Type {
        return (method.genericReturnType as ParameterizedType).actualTypeArguments[0]
    }

    /**
     * Obtains the method's parsed service method through Retrofit's non-public loadServiceMethod
     * and overwrites its relativeUrl field, so the forwarded call is built against the mock URL;
     * any reflection failure is printed and the call proceeds with the unchanged URL.
     */
    private fun setRelativeUrl(method: Method, url: String) {
        try {
            val loadServiceMethod = Retrofit::class.java.getDeclaredMethod("loadServiceMethod", Method::class.java)
            loadServiceMethod.isAccessible = true
            val serviceMethod = loadServiceMethod.invoke(retrofit, method)
            val mRelativeUrlField = serviceMethod.javaClass.getDeclaredField("relativeUrl")
            mRelativeUrlField.isAccessible = true
            mRelativeUrlField[serviceMethod] = url
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    /**
     * Dispatches each proxied call; args is null for zero-argument methods, and every branch then
     * invokes with no arguments.
     */
    @Throws(IOException::class, IllegalAccessException::class, InvocationTargetException::class)
    override fun invoke(proxy: Any, method: Method, args: Array<Any?>?): Any {
        if (method.isAnnotationPresent(MockData::class.java)) {
            val mockData = method.getAnnotation(MockData::class.java)
            return if (!mockData.enable) {
                return method.invoke(api, *(args ?: emptyArray()))
            } else {
                // An absolute URL as the value means a real request is still sent, only to that
                // address.
                if (mockData.value.startsWith("http")) {
                    setRelativeUrl(method, mockData.value)
                    if (args == null) method.invoke(api)
                    else when (args.size) {
                        1 -> method.invoke(api, args[0])
                        2 -> method.invoke(api, args[0], args[1])
                        3 -> method.invoke(api, args[0], args[1], args[2])
                        4 -> method.invoke(api, args[0], args[1], args[2], args[3])
                        5 -> method.invoke(api, args[0], args[1], args[2], args[3], args[4])
                        6 -> method.invoke(api, args[0], args[1], args[2], args[3], args[4], args[5])
                        7 -> method.invoke(api, args[0], args[1], args[2], args[3], args[4], args[5], args[6])
                        8 -> method.invoke(api, args[0], args[1], args[2], args[3], args[4], args[5], args[6], args[7])
                        else -> method.invoke(api, *args)
                    }
                } else {
                    val data = readAsset(mockData.value)
                    // A null skip-past factory makes Retrofit search all registered converter
                    // factories from the start, so the asset text is parsed as a real body of this
                    // type would be; the conversion runs now, so parse errors throw from invoke.
                    val call = retrofit.nextResponseBodyConverter<Any>(null as Converter.Factory?, responseType(method), method.annotations).convert(
                            ResponseBody.create("application/json".toMediaType(), data))
                    // The same search over call adapter factories for the full return type, e.g.
                    // Call<User>, gives the caller the form it declared.
                    val proxy = retrofit.nextCallAdapter(null as CallAdapter.Factory?, method.genericReturnType, method.annotations) as CallAdapter<Any, Any>
                    proxy.adapt(ApiCall(call))
                }
            }
        } else {
            // Unannotated methods, including toString, equals and hashCode, which the proxy also
            // routes here, are forwarded unchanged.
            return if (args == null) method.invoke(api)
            else when {
                args.size == 1 -> method.invoke(api, args[0])
                args.size == 2 -> method.invoke(api, args[0], args[1])
                args.size == 3 -> method.invoke(api, args[0], args[1], args[2])
                args.size == 4 -> method.invoke(api, args[0], args[1], args[2], args[3])
                args.size == 5 -> method.invoke(api, args[0], args[1], args[2], args[3], args[4])
                args.size == 6 -> method.invoke(api, args[0], args[1], args[2], args[3], args[4], args[5])
                args.size == 7 -> method.invoke(api, args[0], args[1], args[2], args[3], args[4], args[5], args[6])
                args.size == 8 -> method.invoke(api, args[0], args[1], args[2], args[3], args[4], args[5], args[6], args[7])
                else -> method.invoke(api, *args)
            }
        }
    }
}
