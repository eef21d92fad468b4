/*
 * Blurs the framebuffer texture published under the shared key and composites it through
 * PopupFilter, with popup settings read from the shared bypass values. The blur is rendered into a
 * small private framebuffer created in onInit and released in onRelease. In onSurfaceChanged,
 * KawaseBlurFilter draws into that buffer first, then PopupFilter draws to the current target
 * using both textures.
 */
package app.player.pass

import android.opengl.GLES20
import app.gl.base.BaseProcessor
import app.gl.filter.KawaseBlurFilter
import app.gl.shader.core.FrameBuffer
import app.gl.shader.util.GlUtils
import app.util2.dp2px
import javax.microedition.khronos.opengles.GL10

class PopupBlurScene : BaseProcessor() {
    companion object {
        private const val TAG = "PopupRenderScene"
        /**
         * Holds the same string as FramebufferBindScene.FRAMEBUFFER_KEY, so this reads the buffer
         * that scene stores.
         */
        const val KEY_FRAMEBUFFER_BIND = "pass_framebuffer_bind"
        const val KEY_POPUP_HEIGHT = "pass_popup_height"
        const val KEY_POPUP_RADIUS = "pass_popup_radius"
        const val KEY_BLUR_RADIUS = "pass_blur_radius"
    }

    private lateinit var extraBlurFrameBuffer: FrameBuffer

    override fun onInit(gl: GL10) {
        super.onInit(gl)
        // At 128x128 the blur works on a much smaller image than the surface, and the result is
        // sampled back up by PopupFilter.
        extraBlurFrameBuffer = GlUtils.createFrameBuffer(128,128)
    }

    override fun onSurfaceChanged(gl: GL10, width: Int, height: Int) {
        super.onSurfaceChanged(gl, width, height)

        val kawaseBlurFilter = sharedContext().processor(KawaseBlurFilter::class.java)
        val popupFilter = sharedContext().processor(PopupFilter::class.java)
        // A missing height gives factor 0, and a missing radius falls back to 16dp in pixels.
        val popupHeightDp = sharedContext().bypass.getFloat(KEY_POPUP_HEIGHT) ?: 0f
        val popupRadius = sharedContext().bypass.getFloat(KEY_POPUP_RADIUS) ?: 16.dp2px().toFloat()
        val blurRadiusDp = sharedContext().bypass.getFloat(KEY_BLUR_RADIUS)
        val frameBuffer = sharedContext().glMap.getValue(KEY_FRAMEBUFFER_BIND)
        // Nothing is drawn until a framebuffer has been stored under the key.
        if(frameBuffer != null){
            // The blur's resolution and viewport size follow the small buffer, not the surface,
            // while it is bound.
            extraBlurFrameBuffer.bind()
            kawaseBlurFilter.setResolution(extraBlurFrameBuffer.width,extraBlurFrameBuffer.height)
            kawaseBlurFilter.setInputTexture(frameBuffer.textureId)
            kawaseBlurFilter.onSurfaceChanged(gl,extraBlurFrameBuffer.width,extraBlurFrameBuffer.height)
            extraBlurFrameBuffer.unbind()

            popupFilter.setFactor(popupHeightDp)
            popupFilter.setRadius(popupRadius)
            // The argument order matters: the sharp texture becomes u_Texture2 on unit 1 and the
            // blurred one u_Texture on unit 0.
            popupFilter.setTextureIds(frameBuffer.textureId,extraBlurFrameBuffer.textureId)
            popupFilter.onSurfaceChanged(gl,width,height)

            // Blocks until all queued GL commands have finished.
            GLES20.glFinish()
        }
    }

    override fun onRelease(gl: GL10) {
        super.onRelease(gl)
        extraBlurFrameBuffer.release()
    }
}
