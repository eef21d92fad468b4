/*
 * A pipe that at init creates an OES texture wrapped in a SurfaceTexture and a Surface, and posts
 * the Surface to event listeners as EVENT_SURFACE_CREATE. On each surface change it binds that
 * texture to Codec2RgbFilter and forwards the size. On release it deletes the texture and posts
 * EVENT_SURFACE_DESTROY with the same Surface.
 */
package app.renderer.scene

import android.content.Context
import android.graphics.SurfaceTexture
import android.opengl.GLES20
import android.view.Surface
import app.gl.base.BaseProcessor
import app.gl.shader.util.GlUtils
import app.gl.filter.Codec2RgbFilter
import javax.microedition.khronos.opengles.GL10

class CodecRenderScene(context: Context) : BaseProcessor() {

    companion object {
        const val TAG = "CodecRenderScene"

        const val EVENT_SURFACE_CREATE = "event_codecrender_surface_create"
        const val EVENT_SURFACE_DESTROY = "event_codecrender_surface_destroy"

    }


    private lateinit var surfaceTexture: SurfaceTexture
    private lateinit var surface: Surface
    /**
     * Stays 0 until onInit creates the texture.
     */
    private var textureId = 0

    private fun createSurface() {
        textureId = GlUtils.createOesTexture()
        surfaceTexture = SurfaceTexture(textureId)
        surface = Surface(surfaceTexture)

        sharedContext().event.post2(EVENT_SURFACE_CREATE, surface)

    }

    private fun destroySurface() {
        GLES20.glDeleteTextures(1, intArrayOf(textureId), 0)
        sharedContext().event.post2(EVENT_SURFACE_DESTROY, surface)
    }

    override fun onInit(gl: GL10) {
        super.onInit(gl)
        createSurface()
    }

    override fun onSurfaceChanged(gl: GL10, width: Int, height: Int) {
        super.onSurfaceChanged(gl, width, height)
        // The filter must be among the loaded filters; ProcessorHandler registers filters before
        // calling any pipe's init or surface change.
        val yuvConvertFilter = sharedContext().processor(Codec2RgbFilter::class.java)
        yuvConvertFilter.bindSurface(textureId, surfaceTexture)
        yuvConvertFilter.onSurfaceChanged(gl, width, height)
    }

    override fun onRelease(gl: GL10) {
        super.onRelease(gl)
        destroySurface()
    }

}
