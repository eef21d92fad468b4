/*
 * Keeps one framebuffer in the shared context's glMap under FRAMEBUFFER_KEY, so later passes can
 * read its texture. onInit reuses a stored buffer or creates a 1024x1024 one. onSurfaceChanged
 * replaces it whenever its size differs from the surface and stores it again.
 */
package app.player.pass

import app.gl.base.BaseProcessor
import app.gl.shader.core.FrameBuffer
import app.gl.shader.util.GlUtils
import javax.microedition.khronos.opengles.GL10

class FramebufferBindScene : BaseProcessor() {
    companion object {
        const val FRAMEBUFFER_KEY = "pass_framebuffer_bind"
    }

    private lateinit var frameBuffer: FrameBuffer

    override fun onInit(gl: GL10) {
        super.onInit(gl)
        frameBuffer = sharedContext().glMap.getValue(FRAMEBUFFER_KEY) ?: GlUtils.createFrameBuffer(1024, 1024)
        sharedContext().glMap.setValue(FRAMEBUFFER_KEY,frameBuffer)


    }

    override fun onSurfaceChanged(gl: GL10, width: Int, height: Int) {
        super.onSurfaceChanged(gl, width, height)
        // A size match keeps the buffer. For example, a stored 1024x1024 buffer on a 1080x2340
        // surface is released and recreated at 1080x2340.
        if (width != frameBuffer.width || height != frameBuffer.height) {
            frameBuffer.release()
            frameBuffer = GlUtils.createFrameBuffer(width, height)
        }
        sharedContext().glMap.setValue(FRAMEBUFFER_KEY,frameBuffer)
    }

    override fun onRelease(gl: GL10) {
        super.onRelease(gl)
    }

}
