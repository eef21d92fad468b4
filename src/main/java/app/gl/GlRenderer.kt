/*
 * Drives a GL surface's per-frame work and routes pointer, event, bypass and error calls to
 * helpers it owns. One IoHandler instance is shared by the bypass store, the processor handler and
 * the thread's SharedContext, so work posted through any of them is drained in one place.
 * onSurfaceCreated must run on the GL thread before onDrawFrame, because it installs the
 * SharedContext that each frame reads; onSurfaceChanged supplies the size passed on to the
 * processor handler. Any failure inside a frame is wrapped as RendererException and given to the
 * ExceptionHandler instead of escaping onDrawFrame.
 */
package app.gl

import android.opengl.GLSurfaceView
import android.os.Handler
import app.gl.base.ProcessorCreator
import app.gl.base.ProcessorHandler
import app.gl.base.SharedContext
import app.gl.base.SurfaceLifecycle
import graphics.renderer.bypass.BypassProvider
import graphics.renderer.bypass.BypassStore
import app.event.EventBus
import app.event.Subscriber
import app.exception.ErrorHandlerRegistry
import app.exception.ExceptionHandler
import app.gl.io.IoHandler
import app.renderer.matrix.MatrixState
import app.renderer.matrix.PointerInput
import app.renderer.monitor.FrameTimerProvider
import app.renderer.monitor.MonitorHandler
import javax.microedition.khronos.egl.EGLConfig
import javax.microedition.khronos.opengles.GL10

class GlRenderer(creator: ProcessorCreator) : GLSurfaceView.Renderer,
    PointerInput, BypassProvider, SurfaceLifecycle, Subscriber, FrameTimerProvider, ErrorHandlerRegistry {
    /**
     * Both stay 0 until onSurfaceChanged runs, and each frame passes them to handle2.
     */
    private var width = 0
    private var height = 0
    private val glRendererParams: ProcessorCreator
    /**
     * Declared before init so it already exists when init shares it with the store and the
     * processor handler.
     */
    private var ioHandler = IoHandler()
    private var monitorHandler: MonitorHandler
    private var errorHandler: ExceptionHandler
    private var bypassStore: BypassStore
    private var modelRenderer: ProcessorHandler
    private var matrix: MatrixState
    private var bus: EventBus
    init {
        glRendererParams = creator
        matrix = MatrixState()
        bus = EventBus()
        monitorHandler = MonitorHandler()
        errorHandler = ExceptionHandler()
        bypassStore = BypassStore().apply {
            ioHandler = this@GlRenderer.ioHandler
        }
        modelRenderer = ProcessorHandler(glRendererParams).apply {
            ioHandler = this@GlRenderer.ioHandler
        }
    }

    override fun factory(): ProcessorCreator.Builder {
        return modelRenderer.createBuilder()
    }

    /**
     * Pointer callbacks map to matrix changes: down sets scale, up sets translation, and move sets
     * rotation from its start and end points.
     */
    override fun onPointerDown(x: Float, y: Float) {
        matrix.setScale(x, y)
    }

    override fun onPointerUp(x: Float, y: Float) {
        matrix.setTranslation(x, y)
    }

    override fun onPointerMove(
        startX: Float,
        startY: Float,
        endX: Float,
        endY: Float
    ) {
        matrix.setRotation(startX, startY, endX, endY)
    }

    override fun onDrawFrame(gl: GL10) {
        try {
            // Throws if onSurfaceCreated has not bound a context on this thread; the catch below
            // then reports it.
            val glContext = SharedContext.currentThreadLocal().get()!!
            // Draining comes before syncFrame, so anything the drain applies to the bypass store
            // is part of this frame's sync.
            ioHandler.drain()
            bypassStore.syncFrame(gl, glContext)
            matrix.updateMatrices(gl, glContext)
            modelRenderer.handle2(gl, glContext, width, height)
            bus.drain(gl, glContext)
            monitorHandler.logFps(gl)
        } catch (e: Throwable) {
            // An existing RendererException passes through unchanged; any other Throwable, Errors
            // included, is wrapped once.
            val throwable = if(e is RendererException) e else RendererException(e)
            errorHandler.handle(throwable)
        }
    }

    fun drainIo() {
        ioHandler.drain()
    }

    override fun onSurfaceChanged(gl: GL10, width: Int, height: Int) {
        android.util.Log.d("Renderer",
            "onSurfaceChanged() called with: " + "gl = " + gl + ", " +
                    "width = " + width + ", height = " + height)
        this.width = width
        this.height = height
        matrix.setViewport(width, height)
    }

    override fun onSurfaceCreated(gl: GL10, config: EGLConfig?) {
        android.util.Log.d("Renderer", "onSurfaceCreated() called with: " +
                "gl = " + gl + ", " +
                "config = " + config)
        // Reuses a context already bound to this GL thread or else creates and binds one, then
        // points it at this renderer's handlers before the processor handler is rebuilt.
        val context = SharedContext.currentThreadLocal().get() ?: SharedContext()
        SharedContext.currentThreadLocal().set(context)
        context.exceptionHandler = errorHandler
        context.ioHandler = ioHandler
        modelRenderer.recreate2(gl)
    }

    override val bypassEditor: BypassStore.BypassEditor
        get() = bypassStore.createEditor()

    override fun <T : Any?> subscribe(
        event: String,
        handler: Handler?,
        callback: (T) -> Unit
    ) {
        bus.subscribe(event, handler, callback)
    }

    override fun <T : Any?> unsubscribe(event: String, callback: (T) -> Unit) {
        bus.unsubscribe(event, callback)
    }

    override fun getFrameTimer(): MonitorHandler {
        return monitorHandler
    }

    override fun registerErrorHandler(handler: (RendererException) -> Unit) {
        this.errorHandler.setHandler(handler)
    }

    companion object {
        const val TAG = "Renderer"
    }
}
