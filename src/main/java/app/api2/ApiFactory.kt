package app.api2

import o.u
import java.lang.reflect.Proxy

class ApiFactory {

    companion object {

        /**
         * Mocking is on by default.
         */
        fun <T> create(retrofit: u, cls: Class<T>): T {
            return create(retrofit, cls, true)
        }

        fun <T> create(retrofit: u, cls: Class<T>, mock: Boolean): T {
            return if (mock) {
                Proxy.newProxyInstance(ApiFactory.Companion::class.java.classLoader,
                        arrayOf<Class<*>>(cls),
                        ApiInvocationHandler(retrofit, retrofit.a(cls))) as T
            } else retrofit.a(cls)
        }

    }
}
