/*
 * Builds a Retrofit service for an interface, either directly or wrapped in a dynamic proxy whose
 * ApiInvocationHandler can answer annotated methods with mock data; the two-argument overload
 * always wraps.
 */
package app.api2

import retrofit2.Retrofit
import java.lang.reflect.Proxy

class ApiFactory {

    companion object {

        fun <T> create(retrofit: Retrofit, cls: Class<T>): T {
            return create(retrofit, cls, true)
        }

        fun <T> create(retrofit: Retrofit, cls: Class<T>, mock: Boolean): T {
            return if (mock) {
                Proxy.newProxyInstance(ApiFactory.Companion::class.java.classLoader,
                        arrayOf<Class<*>>(cls),
                        ApiInvocationHandler(retrofit, retrofit.create(cls))) as T
            } else retrofit.create(cls)
        }

    }
}
