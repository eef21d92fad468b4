package app.gl.render;

import android.opengl.GLES20;

import org.jetbrains.annotations.Nullable;

import javax.microedition.khronos.opengles.GL10;

/**
 * An offscreen render target for the gpu filters: a framebuffer with an RGBA texture attached.
 * It has no GL storage until create is called on the GL thread; destroy frees it again.
 */
public final class FrameBufferObject {
    private int frameBuffer;
    private int texture;
    private int width;
    private int height;

    /**
     * Must be called on the GL thread with a context current.
     */
    public void create(@Nullable GL10 gl, int width, int height) {
        this.width = width;
        this.height = height;
        texture = GlRenderUtils.INSTANCE.loadTexture2(width, height);
        frameBuffer = GlRenderUtils.INSTANCE.createFramebuffer();
        GlRenderUtils.INSTANCE.bindFramebufferTexture(frameBuffer, texture);
    }

    public void destroy(@Nullable GL10 gl) {
        // Ids reset to 0 so a second destroy does nothing.
        if (frameBuffer != 0) {
            GlRenderUtils.INSTANCE.deleteFramebuffer(frameBuffer);
            frameBuffer = 0;
        }
        if (texture != 0) {
            GlRenderUtils.INSTANCE.deleteTexture2(texture);
            texture = 0;
        }
    }

    public void bind(@Nullable GL10 gl) {
        // After destroy this binds 0, the default framebuffer.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBuffer);
    }

    public void unbind(@Nullable GL10 gl) {
        // Always returns to the default framebuffer, not to whatever was bound before.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
    }

    public int getFrameBuffer(@Nullable GL10 gl) {
        return frameBuffer;
    }

    public int getTexture(@Nullable GL10 gl) {
        return texture;
    }

    /**
     * Size stays at the last create, even after destroy.
     */
    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
