package app.gl.shader.util

import android.opengl.GLES11Ext
import android.opengl.GLES20
import app.gl.render.GlRenderUtils
import app.gl.shader.core.FrameBuffer

/**
 * Small GL helpers shared by the scenes and filters; all of them must run on the GL thread.
 */
object GlUtils {

    /**
     * A GL_TEXTURE_2D name with linear filtering and edge clamping; its storage is uploaded later.
     */
    fun createTexture(): Int = createTexture(GLES20.GL_TEXTURE_2D)

    /**
     * A GL_TEXTURE_EXTERNAL_OES name for a SurfaceTexture.
     */
    fun createOesTexture(): Int = createTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES)

    /**
     * The default minifying filter needs mipmaps, so LINEAR keeps the texture usable without them.
     * Edge clamping is what GLES 2.0 needs for non-power-of-two sizes, and the only wrap mode
     * external OES textures allow.
     */
    private fun createTexture(target: Int): Int {
        val textures = IntArray(1)
        GLES20.glGenTextures(1, textures, 0)
        GLES20.glBindTexture(target, textures[0])
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR)
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR)
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE)
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE)
        // Unbinding afterwards means later texture calls on this target can't change this texture
        // by accident.
        GLES20.glBindTexture(target, 0)
        return textures[0]
    }

    fun deleteTexture(textureId: Int) {
        GlRenderUtils.INSTANCE.deleteTexture2(textureId)
    }

    fun createFrameBuffer(width: Int, height: Int): FrameBuffer = FrameBuffer(width, height)

    /**
     * Binds the default (window) framebuffer again.
     */
    fun restoreFrameBuffer() {
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0)
    }

    fun checkGlError() {
        GlRenderUtils.INSTANCE.checkGLError()
    }
}
