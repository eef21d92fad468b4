/*
 * Forwards rendering control and SurfaceHolder callbacks to a RenderThread. startRendering fills
 * in default EGL factories, stores the GlFrameRenderer and starts the thread. The thread draws
 * through rendererProxy, which reads renderer on every call, so clearRendererTask can detach it
 * and turn later callbacks into no-ops. Most calls do nothing before startRendering or after
 * release.
 */
package app.gl.render

import android.opengl.GLSurfaceView
import android.view.SurfaceHolder
import javax.microedition.khronos.egl.EGLConfig
import javax.microedition.khronos.opengles.GL10

@Deprecated("replace with hoyorender")
class GlSurfaceController : SurfaceHolder.Callback {
	private val rendererProxy: GLSurfaceView.Renderer by lazy {
		object : GLSurfaceView.Renderer {
			override fun onDrawFrame(gl: GL10?) {
				renderer?.onDrawFrame(gl)
			}

			override fun onSurfaceChanged(gl: GL10?, width: Int, height: Int) {
				renderer?.onSurfaceChanged(gl, width, height)
			}

			override fun onSurfaceCreated(gl: GL10?, config: EGLConfig?) {
				renderer?.onSurfaceCreated(gl, config)
			}
		}

	}

	private fun checkNotStarted() {
		// Throws IllegalStateException while a thread exists, and release resets the field so
		// rendering can start again.
		check(renderThread == null) { "setRenderer has already been called for this instance." }
	}

	private var renderer: GlFrameRenderer? = null

	private var renderThread: RenderThread? = null

	var configChooser: GLSurfaceView.EGLConfigChooser? = null
	var contextFactory: GLSurfaceView.EGLContextFactory? = null
	var windowSurfaceFactory: GLSurfaceView.EGLWindowSurfaceFactory? = null


	/**
	 * This is handed to RenderThread. It draws once more with the thread's render context, then
	 * drops the renderer.
	 */
	var clearRendererTask: Runnable = object : Runnable {
		override fun run() {
			renderer?.drawFrame(renderThread?.getRenderContext())
			renderer = null
		}

	}

	fun getAlphaSize(): Int? {
		return renderThread?.getAlphaSize()
	}

	fun setAlphaSize(alphaSize: Int) {
		renderThread?.setAlphaSize(alphaSize)
	}

	fun attachToHolder(holder: SurfaceHolder) {
		// The surface callbacks below only reach the thread after this registration.
		holder.addCallback(this)
	}

	fun startRendering(renderer: GlFrameRenderer) {
		checkNotStarted()
		if (configChooser == null) {
			configChooser = BaseConfigChooser.DefaultConfigChooser(true)
		}
		if (contextFactory == null) {
			contextFactory = ContextFactory()
		}
		if (windowSurfaceFactory == null) {
			windowSurfaceFactory = EglSurfaceFactory()
		}
		this.renderer = renderer
		val renderThread = RenderThread(
			rendererProxy, configChooser!!, contextFactory!!,
			windowSurfaceFactory!!, null, clearRendererTask
		)
		this.renderThread = renderThread
		renderThread.start()
	}

	fun queueEvent(runnable: Runnable?) {
		// A null runnable throws NullPointerException only when a thread exists.
		renderThread?.queueEvent(runnable!!)
	}

	fun onPause() {
		renderThread?.onPause()
	}

	fun onResume() {
		renderThread?.onResume()
	}

	fun release() {
		renderThread?.release()
		renderThread = null
	}

	fun requestRender() {
		// This throws NullPointerException before startRendering or after release.
		renderThread!!.requestRender()
	}


	override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {
		renderThread?.onWindowResize(width, height)
	}

	override fun surfaceCreated(holder: SurfaceHolder) {
		renderThread?.surfaceCreated(holder)
	}

	override fun surfaceDestroyed(holder: SurfaceHolder) {
		renderThread?.surfaceDestroyed()
	}
}
