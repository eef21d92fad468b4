/*
 * Picks an EGL config for a GLSurfaceView. chooseConfig asks EGL for every config matching
 * configSpec and hands the array to the abstract selectConfig. SimpleConfigChooser builds
 * configSpec from six channel sizes and scores each match by how close its colour bits are.
 * DefaultConfigChooser targets 5/6/5 colour with no alpha.
 */
package app.gl.render

import android.opengl.GLSurfaceView
import javax.microedition.khronos.egl.EGL10
import javax.microedition.khronos.egl.EGLConfig
import javax.microedition.khronos.egl.EGLDisplay
import kotlin.math.abs

@Deprecated("replace with hoyorender")
internal abstract class BaseConfigChooser(var configSpec: IntArray) :
	GLSurfaceView.EGLConfigChooser {

	override fun chooseConfig(egl: EGL10, display: EGLDisplay): EGLConfig? {
		val num_config = IntArray(1)
		// The first call passes a null array only to learn the match count in num_config[0].
		egl.eglChooseConfig(display, configSpec, null, 0, num_config)

		val numConfigs = num_config[0]

		// Throws IllegalArgumentException when nothing matches, so selectConfig never gets an
		// empty array.
		require(numConfigs > 0) { "No configs match configSpec" }

		val configs = arrayOfNulls<EGLConfig>(numConfigs)
		egl.eglChooseConfig(display, configSpec, configs, numConfigs, num_config)
		val config = selectConfig(egl, display, configs.requireNoNulls())
		// A null from selectConfig, such as when every config fails the depth or stencil floor,
		// becomes IllegalArgumentException here.
		requireNotNull(config) { "No config chosen" }
		return config
	}

	/**
	 * 选定一个EGL Config
	 */
	abstract fun selectConfig(
		egl: EGL10, display: EGLDisplay,
		configs: Array<EGLConfig>
	): EGLConfig?

	internal open class SimpleConfigChooser(
		var redSize: Int,
		var greenSize: Int,
		var blueSize: Int,
		var alphaSize: Int,
		var depthSize: Int,
		var stencilSize: Int
	) : BaseConfigChooser(
		intArrayOf(
			EGL10.EGL_RED_SIZE, redSize,
			EGL10.EGL_GREEN_SIZE, greenSize,
			EGL10.EGL_BLUE_SIZE, blueSize,
			EGL10.EGL_ALPHA_SIZE, alphaSize,
			EGL10.EGL_DEPTH_SIZE, depthSize,
			EGL10.EGL_STENCIL_SIZE, stencilSize,
			EGL10.EGL_RENDERABLE_TYPE, 4,/*EGL_OPENGL_ES2_BIT*/
			EGL10.EGL_NONE
		)
	) {
		// One buffer is shared by every query, and index 0 is read before the next call.
		private val attribValue = IntArray(1)

		/**
		 * 查询属性，提供一个默认值
		 */
		private fun findConfigAttrib(
			egl: EGL10, display: EGLDisplay,
			config: EGLConfig, attribute: Int, defValue: Int
		): Int {
			return if (egl.eglGetConfigAttrib(display, config, attribute, attribValue)) {
				attribValue[0]
			} else defValue
		}

		override fun selectConfig(
			egl: EGL10, display: EGLDisplay,
			configs: Array<EGLConfig>
		): EGLConfig? {
			var minDistance = 1000
			var chosenConfig: EGLConfig? = null
			for (config in configs) {
				val depth = findConfigAttrib(egl, display, config, EGL10.EGL_DEPTH_SIZE, 0)
				val stencil = findConfigAttrib(egl, display, config, EGL10.EGL_STENCIL_SIZE, 0)
				// Depth and stencil are hard minimums, so configs below either are skipped, not
				// scored.
				if (depth < depthSize || stencil < stencilSize) continue

				val r = findConfigAttrib(egl, display, config, EGL10.EGL_RED_SIZE, 0)
				val g = findConfigAttrib(egl, display, config, EGL10.EGL_GREEN_SIZE, 0)
				val b = findConfigAttrib(egl, display, config, EGL10.EGL_BLUE_SIZE, 0)
				val a = findConfigAttrib(egl, display, config, EGL10.EGL_ALPHA_SIZE, 0)
				// Too many bits count against a config as well as too few: against 5/6/5/0, an
				// 8/8/8/8 config scores 3+2+3+8=16.
				val distance = (abs(r - redSize)
						+ abs(g - greenSize)
						+ abs(b - blueSize)
						+ abs(a - alphaSize)
						)

				// Strict comparison keeps the first of equal scores, and a distance of 1000 or
				// more is never chosen.
				if (distance < minDistance) {
					minDistance = distance
					chosenConfig = config
				}
			}
			return chosenConfig
		}
	}

	/**
	 * 默认使用RGB_565 Config
	 */
	internal class DefaultConfigChooser(debug: Boolean) : SimpleConfigChooser(
		DEFAULT_SIZE, DEFAULT_SIZE, DEFAULT_SIZE, 0, if (debug) 16 else 0, 0
	) {
		/**
		 * These change only the scoring targets; configSpec was already built with 4 for each
		 * colour channel.
		 */
		init {
			redSize = 5
			greenSize = 6
			blueSize = 5
		}
	}

	companion object {
		private const val DEFAULT_SIZE = 4
	}
}
