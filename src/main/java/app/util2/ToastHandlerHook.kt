/*
 * On API 24 and 25 only, replaces the handler inside a Toast's mTN object with a SafeHandler. The
 * SafeHandler forwards each message to the original handler and drops any exception thrown while a
 * message is dispatched. The reflected fields are looked up once and cached, and each call then
 * wraps the handler of the toast it is given.
 */
package app.util2

import android.os.Build
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.widget.Toast
import java.lang.reflect.Field

/**
 * 在 Android 7.0/7.1 上替换 Toast 内部 TN 的 Handler，吞掉分发消息时抛出的异常
 */
internal class ToastHandlerHook {
    private var tnField: Field? = null
    private var handlerField: Field? = null
    private var hooked = false

    private val tnFieldName = "mTN"
    private val handlerFieldName = "mHandler"

    private fun isNougatDevice(): Boolean {
        return Build.VERSION.SDK_INT == Build.VERSION_CODES.N_MR1 || Build.VERSION.SDK_INT == Build.VERSION_CODES.N
    }

    fun hookToastHandler(toast: Toast) {
        if (!isNougatDevice()) {
            return
        }
        try {
            // If the lookup throws, hooked stays false, so the next call tries the lookup again.
            if (!hooked) {
                tnField = Toast::class.java.getDeclaredField(tnFieldName)
                tnField?.isAccessible = true

                handlerField = tnField?.type?.getDeclaredField(handlerFieldName)
                handlerField?.isAccessible = true

                hooked = true
            }
            val tn = tnField?.get(toast)
            val originHandler = handlerField?.get(tn) as? Handler
            // The replacement runs on the main looper; when the original handler is missing,
            // messages are simply not handled.
            handlerField?.set(tn, SafeHandler(originHandler))

        } catch (e: Exception) {
        }
    }

    class SafeHandler(val delegate: Handler?) : Handler(Looper.getMainLooper()) {

        override fun dispatchMessage(msg: Message) {
            try {
                super.dispatchMessage(msg)
            } catch (e: Exception) {
            }
        }

        override fun handleMessage(msg: Message) {
            // The original handler does the real work; this class only adds the exception guard
            // around dispatch.
            delegate?.handleMessage(msg)
        }
    }

}
