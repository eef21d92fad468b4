/*
 * Guards the GL lifecycle for processors. Each of onInit, onSurfaceChanged and onRelease binds the
 * processor to the GL instance passed in, and then throws RendererException unless custom invoke
 * is enabled. onInit and onRelease also log the call first. Overrides must call super (@CallSuper)
 * so that the binding and the check run. A processor stays tied to the first GL instance it sees.
 * sharedContext() reads the SharedContext stored for the calling thread.
 */
package app.gl.base

import android.util.Log
import androidx.annotation.CallSuper
import app.gl.RendererException
import javax.microedition.khronos.opengles.GL10

/**
 * Description: processor 基类
 * 1. 绑定gl线程
 * 1. check gl函数调用是否在规定的线程
 */
open abstract class BaseProcessor : Processor {

    companion object {
        const val TAG = "PipeProcessor"
    }

    /**
     * Null until the first lifecycle call; after that it holds the first GL instance seen and is
     * never reset here.
     */
    protected var gl: GL10? = null

    /**
     * 是否允许自定义调用
     */
    protected var customInvokeEnabled = false

    private fun checkCustomInvoke(s: String) {
        if (!customInvokeEnabled)
            throw RendererException("Processor${javaClass.simpleName} #$s not support custom invoke!")
    }


    private fun bindGl(gl: GL10) {
        // A repeat call with an equal instance passes; only a different instance throws after the
        // first binding.
        if (this.gl != null && this.gl != gl) {
            throw RendererException("Processor${javaClass.simpleName} can only in same gl context!")
        }
        this.gl = gl
    }

    @Override
    @CallSuper
    override fun onInit(gl: GL10) {
        Log.d("${this@BaseProcessor.javaClass.simpleName}", "init() called with: gl = $gl")
        bindGl(gl)
        checkCustomInvoke("init")
    }



    @Override
    @CallSuper
    override fun onSurfaceChanged(gl: GL10, width: Int, height: Int) {
        bindGl(gl)
        checkCustomInvoke("draw")
    }


    fun setCustomInvoke(enabled: Boolean) {
        this.customInvokeEnabled = enabled;
    }


    fun isCustomInvoke(): Boolean {
        return customInvokeEnabled;
    }

    fun sharedContext(): SharedContext {
        // Throws when the calling thread has not stored a SharedContext in the ThreadLocal.
        val context = SharedContext.currentThreadLocal().get()
            ?: throw RendererException("Processor${this@BaseProcessor.javaClass.simpleName} cannot get shared ctx! form not gl context!");
        return context


    }

    @CallSuper
    override fun onRelease(gl: GL10) {
        Log.d("${this@BaseProcessor.javaClass.simpleName}", "release() called with: gl = $gl")
        bindGl(gl)
        checkCustomInvoke("release")

    }

}
