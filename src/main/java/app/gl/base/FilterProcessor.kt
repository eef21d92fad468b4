/*
 * Base class for filter processors that binds each instance to one GL10 object. Init and release
 * are allowed only while isCustomInvoke is true. Overrides must call super so both checks run.
 */
package app.gl.base

import android.util.Log
import androidx.annotation.CallSuper
import app.gl.RendererException
import javax.microedition.khronos.opengles.GL10

abstract class FilterProcessor : Processor {

    companion object {
        const val TAG = "FilterProcessor"
    }


    private var gl: GL10? = null
    private var customInvokeEnabled = false

    var isCustomInvoke: Boolean
        get() = customInvokeEnabled
        set(value) {
            customInvokeEnabled = value
        }

    /**
     * Throws unless the caller turned custom invocation on, so a direct onInit or onRelease call
     * outside that window fails.
     */
    private fun checkCustomInvoke(name: String) {
        if (!customInvokeEnabled) {
            throw RendererException("Processor${this::class.java.simpleName} #$name not support custom invoke!")
        }
    }

    /**
     * The first GL10 seen is kept. A later call with one not equal to it throws, so an instance
     * cannot be moved to another context.
     */
    private fun bindGl(gl: GL10) {
        this.gl?.let {
            if (it != gl) {
                throw RendererException("Processor${this::class.java.simpleName} can only in same gl context!")
            }

        }
        this.gl = gl
    }

    @CallSuper
    override fun onInit(gl: GL10) {
        Log.d(this::class.java.simpleName, "init() called with: gl = $gl")
        bindGl(gl)
        checkCustomInvoke("init")
    }

    @CallSuper
    override fun onSurfaceChanged(gl: GL10, width: Int, height: Int) {
        bindGl(gl)
    }

    @CallSuper
    override fun onRelease(gl: GL10) {
        Log.d(this::class.java.simpleName, "release() called with: gl = $gl")
        bindGl(gl)
        checkCustomInvoke("release")
    }
}
