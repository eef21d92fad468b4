package app.api2

import okhttp3.Request
import okio.Timeout
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * A Call that answers at once with a body already at hand (the mock data of ApiInvocationHandler);
 * no request is sent.
 */
class ApiCall<T>(private val body: T) : Call<T> {

    private var executed = false
    private var canceled = false

    /**
     * No network is used; the flags only record calls, and cancel never changes the answer.
     */
    override fun execute(): Response<T> {
        executed = true
        return Response.success(body)
    }

    override fun enqueue(callback: Callback<T>) {
        executed = true
        // The callback runs at once on the calling thread, before enqueue returns.
        callback.onResponse(this, Response.success(body))
    }

    override fun isExecuted(): Boolean = executed

    override fun cancel() {
        canceled = true
    }

    override fun isCanceled(): Boolean = canceled

    /**
     * The clone is a fresh, unexecuted call with the same body.
     */
    override fun clone(): Call<T> = ApiCall(body)

    override fun request(): Request = Request.Builder().url("http://localhost/").build()

    override fun timeout(): Timeout = Timeout.NONE
}
