package app.gl.shader.core

import android.opengl.GLES20
import app.gl.render.GlRenderUtils

/**
 * An offscreen target: a framebuffer with a width x height RGBA colour texture. bind() remembers the
 * framebuffer bound before it, and unbind() binds that one again.
 */
class FrameBuffer(val width: Int, val height: Int) {

    /**
     * Texture and framebuffer are made at construction, so this must be built on the GL thread
     * with a context current.
     */
    val textureId: Int = GlRenderUtils.INSTANCE.loadTexture2(width, height)

    private val frameBufferId: Int = GlRenderUtils.INSTANCE.createFramebuffer()

    private val previous = IntArray(1)

    init {
        GlRenderUtils.INSTANCE.bindFramebufferTexture(frameBufferId, textureId)
    }

    fun bind() {
        // Only one level is remembered, so a second bind on this object before unbind overwrites
        // the saved binding.
        GLES20.glGetIntegerv(GLES20.GL_FRAMEBUFFER_BINDING, previous, 0)
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBufferId)
    }

    fun unbind() {
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, previous[0])
    }

    /**
     * Nothing is reset, so this object must not be bound again after release.
     */
    fun release() {
        GlRenderUtils.INSTANCE.deleteFramebuffer(frameBufferId)
        GlRenderUtils.INSTANCE.deleteTexture2(textureId)
    }
}
