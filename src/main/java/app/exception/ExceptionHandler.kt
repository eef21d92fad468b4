/*
 * Routes renderer exceptions to a replaceable callback. The default logs the exception and
 * rethrows it, and passing null to setHandler restores that default.
 */
package app.exception

import android.util.Log
import app.gl.RendererException

class ExceptionHandler {
    companion object {
        const val TAG = "ExceptionHandler"
    }

    val defaultHandler: (RendererException) -> Unit = {
        Log.d(TAG,"ExceptionHandler catch" +  it)

        throw it;
    }

    private var handler : ((RendererException) -> Unit) = defaultHandler
     get() {
         return field
     }

    fun handle(exception: RendererException) {
        handler(exception)
    }

    fun setHandler(callback: ((RendererException) -> Unit)?) {
        handler = callback ?: defaultHandler
    }

}
