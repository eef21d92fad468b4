/*
 * Runs a GLSurfaceView.Renderer on a private HandlerThread: the EGL objects and the window, size
 * and pause fields are changed only inside tasks posted to that thread's handler, so the public
 * methods just post work. setRenderer must come first, since it creates the handler; before it and
 * after release every post is dropped. Each drawFrame builds display, context and window surface
 * as needed through makeCurrent, calls onSurfaceCreated for a new context and onSurfaceChanged for
 * a new surface or size, then draws, swaps and, in continuous mode, posts itself again. Pause and
 * window loss destroy the surface; release also destroys the context and quits the thread.
 */
package app.module.render.engine.core.surface

import android.opengl.GLSurfaceView
import android.os.Handler
import android.os.HandlerThread
import android.view.SurfaceHolder
import app.gl.render.BaseConfigChooser
import java.util.concurrent.CountDownLatch
import javax.microedition.khronos.egl.EGL10
import javax.microedition.khronos.egl.EGLConfig
import javax.microedition.khronos.egl.EGLContext
import javax.microedition.khronos.egl.EGLDisplay
import javax.microedition.khronos.egl.EGLSurface
import javax.microedition.khronos.opengles.GL10

/**
 * Surface callbacks driving a GL render thread, in the manner of GLSurfaceView: the renderer set by
 * setRenderer draws on its own thread into whatever window (holder, surface or surface texture) is
 * current.
 */
abstract class RendererBase : SurfaceHolder.Callback {

    /**
     * Set once by setRenderer; drawFrame returns at once while it is null.
     */
    private var renderer: GLSurfaceView.Renderer? = null
    private var thread: HandlerThread? = null
    private var handler: Handler? = null

    /**
     * Read only when a context is created, so a change applies to the next context made.
     */
    private var clientVersion = 2
    /**
     * Null means makeCurrent falls back to 8-bit red, green and blue, no alpha, 16-bit depth and
     * no stencil.
     */
    private var configChooser: GLSurfaceView.EGLConfigChooser? = null

    private var egl: EGL10? = null
    private var display: EGLDisplay? = null
    private var config: EGLConfig? = null
    private var context: EGLContext? = null
    /**
     * Non-null only while the window surface exists; drawFrame treats a null surface as new and
     * calls onSurfaceChanged again.
     */
    private var surface: EGLSurface? = null

    /** The native window the EGL surface is made on; null while no surface exists. */
    private var window: Any? = null
    private var width = 0
    private var height = 0
    /**
     * Set on resize and resume, and cleared by the frame that passes the size to onSurfaceChanged.
     */
    private var sizeChanged = false
    private var paused = false

    /** When true the EGL context outlives onPause, so textures survive. */
    var preserveEGLContextOnPause = false

    var renderMode = GLSurfaceView.RENDERMODE_CONTINUOUSLY
        set(value) {
            field = value
            // Posting a draw here is what restarts the self-posting frame loop when the mode goes
            // back to continuous.
            requestRender()
        }

    fun setEGLContextClientVersion(version: Int) {
        clientVersion = version
    }

    fun setEGLConfigChooser(red: Int, green: Int, blue: Int, alpha: Int, depth: Int, stencil: Int) {
        configChooser = BaseConfigChooser.SimpleConfigChooser(red, green, blue, alpha, depth, stencil)
    }

    /**
     * Starts the render thread; call once, before the surface arrives.
     */
    fun setRenderer(renderer: GLSurfaceView.Renderer) {
        check(thread == null) { "setRenderer has already been called for this instance." }
        this.renderer = renderer
        val thread = HandlerThread("RendererBase").apply { start() }
        this.thread = thread
        // Every other public method posts to this handler, so none of them has any effect before
        // this line.
        handler = Handler(thread.looper)
    }

    fun queueEvent(runnable: Runnable) {
        handler?.post(runnable)
    }

    fun requestRender() {
        handler?.let {
            // Removing the pending draw before posting keeps at most one draw queued, so many
            // requests between two frames give one frame.
            it.removeCallbacks(drawTask)
            it.post(drawTask)
        }
    }

    fun onPause() {
        // Posted, so the pause takes effect after draws already queued; the context, and with it
        // the textures, survives only when preserveEGLContextOnPause is true.
        handler?.post {
            paused = true
            destroySurface()
            if (!preserveEGLContextOnPause) destroyContext()
        }
    }

    fun onResume() {
        handler?.post {
            paused = false
            // Makes the first frame after resume pass the size to onSurfaceChanged again.
            sizeChanged = true
        }
        requestRender()
    }

    /** Frees the EGL objects and ends the render thread. */
    fun release() {
        // The thread is captured before the fields are cleared so the posted task can still quit
        // it; clearing handler at once turns later calls into no-ops, and quitSafely lets tasks
        // queued earlier run first.
        val thread = thread
        handler?.post {
            destroySurface()
            destroyContext()
            thread?.quitSafely()
        }
        handler = null
        this.thread = null
    }

    override fun surfaceCreated(holder: SurfaceHolder) {
        onWindowCreated(holder)
    }

    override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {
        onWindowResized(width, height)
    }

    /**
     * Blocks until the render thread has let go of the surface, as SurfaceHolder requires.
     */
    override fun surfaceDestroyed(holder: SurfaceHolder) {
        onWindowDestroyed()
    }

    /** window may be a SurfaceHolder, Surface or SurfaceTexture. */
    protected fun onWindowCreated(window: Any) {
        // The window is stored on the render thread, and the EGL surface for it is made on the
        // next draw.
        handler?.post { this.window = window }
    }

    protected fun onWindowResized(width: Int, height: Int) {
        // For example, a 1080x1920 change stores the size and sets sizeChanged; the next frame
        // calls onSurfaceChanged(gl, 1080, 1920) once and clears the flag.
        handler?.post {
            this.width = width
            this.height = height
            sizeChanged = true
        }
        requestRender()
    }

    protected fun onWindowDestroyed() {
        // With no handler there is no render thread to wait for, so the caller returns at once.
        val handler = handler ?: return
        val latch = CountDownLatch(1)
        handler.post {
            destroySurface()
            window = null
            latch.countDown()
        }
        // The caller blocks until the task above has run, after any draw queued before it.
        latch.await()
    }

    private val drawTask = Runnable { drawFrame() }

    private fun drawFrame() {
        val renderer = renderer ?: return
        if (paused || window == null) return
        // Both flags are read before makeCurrent fills in context and surface, so the renderer is
        // told what was just created.
        val newContext = context == null
        val newSurface = surface == null
        // A surface that can't be made drops the frame, and since nothing posts again, drawing
        // waits for the next request.
        if (!makeCurrent()) return
        // makeCurrent returned true, so context was set by it.
        val gl = context!!.gl as GL10
        if (newContext) renderer.onSurfaceCreated(gl, config)
        if (newSurface || sizeChanged) {
            sizeChanged = false
            renderer.onSurfaceChanged(gl, width, height)
        }
        renderer.onDrawFrame(gl)
        egl!!.eglSwapBuffers(display, surface)
        // Continuous mode repeats by posting the next frame from the end of this one.
        if (renderMode == GLSurfaceView.RENDERMODE_CONTINUOUSLY) requestRender()
    }

    /**
     * Creates the display, context and window surface as needed; false when the surface can't be
     * made (the window is gone).
     */
    private fun makeCurrent(): Boolean {
        // The EGL instance is fetched once and kept; only display, context and surface are made
        // again.
        val egl = egl ?: (EGLContext.getEGL() as EGL10).also { egl = it }
        if (display == null) {
            display = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY)
            egl.eglInitialize(display, IntArray(2))
        }
        if (context == null) {
            val chooser = configChooser ?: BaseConfigChooser.SimpleConfigChooser(8, 8, 8, 0, 16, 0)
            // A config is chosen for each new context, and the window surface below is made with
            // the same config.
            config = chooser.chooseConfig(egl, display)
            context = egl.eglCreateContext(
                display, config, EGL10.EGL_NO_CONTEXT,
                intArrayOf(EGL_CONTEXT_CLIENT_VERSION, clientVersion, EGL10.EGL_NONE)
            )
        }
        if (surface == null) {
            val created = egl.eglCreateWindowSurface(display, config, window, null)
            // Returning false leaves surface null, so the next draw tries to create it again.
            if (created == null || created == EGL10.EGL_NO_SURFACE) return false
            surface = created
        }
        return egl.eglMakeCurrent(display, surface, surface, context)
    }

    private fun destroySurface() {
        val egl = egl ?: return
        surface?.let {
            // The surface is unbound from the thread before it is destroyed.
            egl.eglMakeCurrent(display, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT)
            egl.eglDestroySurface(display, it)
        }
        surface = null
    }

    private fun destroyContext() {
        val egl = egl ?: return
        context?.let { egl.eglDestroyContext(display, it) }
        context = null
        // The display is terminated along with the context, so the next makeCurrent gets and
        // initializes it again.
        display?.let { egl.eglTerminate(it) }
        display = null
    }

    companion object {
        /** EGL_CONTEXT_CLIENT_VERSION, which EGL10 does not define. */
        private const val EGL_CONTEXT_CLIENT_VERSION = 0x3098
    }
}
