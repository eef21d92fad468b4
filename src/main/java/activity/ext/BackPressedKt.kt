/*
 * Wraps the lambda in an OnBackPressedCallback and registers it, tied to the scope's lifecycle
 * when one is given.
 */
package activity.ext

import androidx.activity.OnBackPressedCallback
import androidx.activity.OnBackPressedDispatcher
import androidx.lifecycle.LifecycleOwner

/**
 * ## OnBackPressedDispatcher 扩展函数
 *
 * 以 lambda 添加返回回调，[scope] 不为空时随其生命周期注册
 * */
fun OnBackPressedDispatcher.addCallback(
        scope: LifecycleOwner? = null,
        enabled: Boolean = true,
        onBackPressed: OnBackPressedCallback.() -> Unit
): OnBackPressedCallback {

    val callback = object : OnBackPressedCallback(enabled) {
        override fun handleOnBackPressed() {
            // The lambda runs with the callback as receiver, so it can change isEnabled or call
            // remove().
            onBackPressed(this)
        }
    }

    if (scope != null) addCallback(scope, callback)
    else addCallback(callback)

    return callback
}
