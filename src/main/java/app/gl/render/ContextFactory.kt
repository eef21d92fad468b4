/*
 * Creates and destroys EGL contexts for a GLSurfaceView, requesting client version 2 and sharing
 * with no other context.
 */
package app.gl.render

import android.opengl.GLSurfaceView
import javax.microedition.khronos.egl.EGL10
import javax.microedition.khronos.egl.EGLConfig
import javax.microedition.khronos.egl.EGLContext
import javax.microedition.khronos.egl.EGLDisplay

@Deprecated("replace with hoyorender")
internal class ContextFactory : GLSurfaceView.EGLContextFactory {

	override fun createContext(egl: EGL10, display: EGLDisplay, eglConfig: EGLConfig): EGLContext {
		return egl.eglCreateContext(
			display, eglConfig, EGL10.EGL_NO_CONTEXT,
			ATTRIB_LIST
		)
	}

	override fun destroyContext(egl: EGL10, display: EGLDisplay, context: EGLContext) {
		egl.eglDestroyContext(display, context)
	}

	companion object {
		private const val CONTEXT_CLIENT_VERSION = 0x3098
		/**
		 * Key-value attribute pairs ending with EGL_NONE.
		 */
		private val ATTRIB_LIST = intArrayOf(CONTEXT_CLIENT_VERSION, 2, EGL10.EGL_NONE)
	}
}
