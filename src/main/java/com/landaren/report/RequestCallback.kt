/*
 * Turns an OkHttp call's outcome into parsed results for caller lambdas, with a bounded number of
 * retries. Responses go through onResponse, which reads the body as JSON, picks the list or object
 * parser by parseList, and sends code 0 to onSuccess and any other code to onFail as a
 * ServerError. Transport errors and parse exceptions go through toFailure, which first tries a
 * retry by running a clone of the call synchronously through execute. Each retry reuses this
 * instance and its retryCount. The companion builds instances for reified result types, and the
 * Call.enqueue extension connects String results to OkHttp's asynchronous queue.
 */
package com.landaren.report

import crash.report.LoggerHolder
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import org.json.JSONObject
import java.io.IOException

class RequestCallback<T : Any?>(
    private val parseList: Boolean,
    private val factory: JsonParser<T>,
    private val onSuccess: (BaseResult<T>) -> Unit,
    private val onFail: (ReportResult) -> Unit,
    private val onComplete: () -> Unit,
    private val retryEnabled: Boolean = true  // 重试机制开关，默认开启
) :
    Callback {
    /**
     * The retry runs before onFail is called, so the flag is false when a retry was made and true
     * only when none was possible. The retried attempt reports its own outcome, so onFail and
     * onComplete can fire once per attempt.
     */
    private fun toFailure(e: Exception, c: Call): ReportResult {
        return ReportResult.FlaggedError(!retryIfPossible(c), e)
    }

    private val tag = RequestCallback::class.java.simpleName

    /**
     * Shared by every attempt made through this instance. With MAX_RETRIES at 2 it goes 0, 1, 2,
     * which allows at most three attempts in total.
     */
    private var retryCount = FIRST_ATTEMPT

    /**
     * Runs the call on the calling thread. Exceptions other than IOException are wrapped, so every
     * failure reaches onFailure.
     */
    fun execute(c: Call) {
        try {
            onResponse(c, c.execute())
        } catch (e: IOException) {
            onFailure(c, e)
        } catch (e: Exception) {
            onFailure(c, IOException(e))
        }
    }

    override fun onFailure(c: Call, e: IOException) {
        LoggerHolder.getInstance().d(tag, "onFailure：retry count = $retryCount.", e)
        onFail(toFailure(e, c))
        onComplete()
    }

    override fun onResponse(c: Call, res: Response) {
        val string = res.body?.string()
        LoggerHolder.getInstance().d(tag, "onResponse:$res，body:$string")
        try {
            // A missing body becomes an empty string, which JSONObject rejects, so it ends in the
            // catch below and may retry.
            val jsonObject = JSONObject(string ?: "")
            val result: BaseResult<T> = if (parseList) {
                ListResultParser(factory).parseListResult(jsonObject)
            } else {
                ObjectResultParser(factory).parseObjectResult(jsonObject)
            }
            // A non-zero server code is passed on without a retry.
            if (result.code == 0) {
                onSuccess(result)
            } else {
                onFail(ReportResult.ServerError(result.code, result.message))
            }
        } catch (e: Exception) {
            // Also catches exceptions thrown inside onSuccess, which therefore count as failures
            // and can trigger a retry.
            onFail(toFailure(e, c))
        } finally {
            onComplete()
        }
    }

    private fun retryIfPossible(c: Call): Boolean {
        // A cancelled call or disabled retries stop further attempts at once.
        if (retryCount < MAX_RETRIES && !c.isCanceled() && retryEnabled) {
            retryCount++
            execute(c.clone())
            return true
        }
        return false
    }

    companion object {

        @PublishedApi
        internal inline fun <reified T : Any?> createFactory(): JsonParser<T> {
            // todo 目前只支持string返回值
            val clazz = T::class.java
            return when {
                clazz === String::class.java -> StringParser() as JsonParser<T>
                else -> throw RuntimeException("can`t find factory：${clazz.canonicalName}")
            }
        }

        const val FIRST_ATTEMPT = 0

        const val MAX_RETRIES = 2

        inline fun <reified T : Any?> createCallback(
            noinline onSuccess: (ObjectResult<T>) -> Unit = {},
            noinline onFail: (ReportResult) -> Unit = {},
            noinline onComplete: () -> Unit = {},
            retryEnabled: Boolean = true  // 默认开启重试
        ): RequestCallback<T> {
            return RequestCallback(
                false,
                createFactory<T>(),
                { result -> onSuccess(result as ObjectResult<T>) },
                onFail,
                onComplete,
                retryEnabled
            )
        }

        inline fun <reified T : Any?> createListCallback(
            noinline onSuccess: (ListResult<T>) -> Unit = {},
            noinline onFail: (ReportResult) -> Unit = {},
            noinline onComplete: () -> Unit = {},
            retryEnabled: Boolean = true  // 默认开启重试
        ): RequestCallback<T> {
            return RequestCallback(
                true,
                createFactory<T>(),
                { result -> onSuccess(result as ListResult<T>) },
                onFail,
                onComplete,
                retryEnabled
            )
        }
    }
}

/**
 * Enqueues the call with a String result callback; retry switches the retry mechanism on or off.
 */
fun Call.enqueue(
    onSuccess: (ObjectResult<String>) -> Unit = {},
    onFail: (ReportResult) -> Unit = {},
    onComplete: () -> Unit = {},
    retry: Boolean = true
) = enqueue(RequestCallback.createCallback(onSuccess, onFail, onComplete, retry))
