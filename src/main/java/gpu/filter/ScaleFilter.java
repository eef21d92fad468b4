/*
 * Redraws an input texture into an offscreen framebuffer of the size given to resize. The change
 * in size comes from the viewport, not from any texture coordinate math here. The constructor
 * loads the shaders, builds the interleaved quad and makes an empty FrameBufferObject. initialize
 * compiles the program, resize recreates the target at the new size, and process draws into it and
 * returns its texture.
 */
package gpu.filter;

import android.content.Context;
import android.opengl.GLES20;

import app.log.Logger;
import app.gl.render.FrameBufferObject;
import app.gl.render.GlRenderUtils;
import app.core.media.res.ShaderResources;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.Objects;

import javax.microedition.khronos.opengles.GL10;

import kotlin.Deprecated;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@Deprecated(message = "replace with hoyorender")
public final class ScaleFilter implements ImageFilter {
    public boolean programReady;
    public int program;


    public int width;
    public int height;

    public String vertexShader;
    public String fragShader;

    public final FloatBuffer vertexBuffer;

    /**
     * Owned by this filter; recreated by resizeTarget on every size change and destroyed in
     * release.
     */
    public FrameBufferObject renderTarget;

    public ScaleFilter(@NotNull Context context) {
        String vs = GlRenderUtils.INSTANCE.readRawResource(context, ShaderResources.filter_scale_vertex);
        Objects.requireNonNull(vs);
        vertexShader = vs;

        String fs = GlRenderUtils.INSTANCE.readRawResource(context, ShaderResources.filter_scale_fragment);
        Objects.requireNonNull(fs);
        fragShader = fs;

        Logger.INSTANCE.debug("init() called with: vertexShader\n" + vertexShader);
        Logger.INSTANCE.debug("init() called with: fragShader\n" + fragShader);

        // Each vertex holds x, y, z, then s, t, in strip order top left, top right, bottom left,
        // bottom right, so the whole texture covers the whole viewport.
        float[] squareVertices = {
                -1.0f, 1.0f, 0.0f,    // top left
                0.0f, 1.0f,
                1.0f, 1.0f, 0.0f,      // top right
                1.0f, 1.0f,
                -1.0f, -1.0f, 0.0f,  // bottom left
                0.0f, 0.0f,
                1.0f, -1.0f, 0.0f,   // bottom right
                1.0f, 0.0f,
        };

        // A direct, native-order buffer lets GL read the floats from native code; the rewind
        // undoes the position change from put.
        vertexBuffer = ByteBuffer.allocateDirect(squareVertices.length * 4)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer()
                .put(squareVertices);
        vertexBuffer.position(0);

        renderTarget = new FrameBufferObject();
    }

    /**
     * Destroys the old target before creating one of the new size, passing null for the GL handle.
     */
    private final void resizeTarget(int width, int height) {
        renderTarget.destroy(null);
        renderTarget.create(null, width, height);
    }

    /**
     * Returns -1 if no program has linked, otherwise the id of the render target's texture, which
     * holds textureId redrawn at the target size. inputTex is not read.
     */
    @Override
    public int process(@Nullable GL10 gl, int textureId, @NotNull int... inputTex) {
        int program = this.program;
        if (program == 0) {
            return -1;
        }
        renderTarget.bind(gl);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
        GLES20.glClearColor(1.0f, 1.0f, 0.0f, 1.0f);
        GLES20.glUseProgram(program);
        // The viewport matches the target, e.g. a 1920x1080 input drawn after resize(960, 540)
        // fills 960x540 pixels, which is where the scaling happens.
        GLES20.glViewport(0, 0, renderTarget.getWidth(), renderTarget.getHeight());
        // Unbind any array buffer so the client-side vertex data is used
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
        // clear color and depth buffers
        GLES20.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
        // get handle to the vertex shader's a_Position attribute
        int positionHandle = GLES20.glGetAttribLocation(program, "a_Position");
        // Get handle to texture coordinates location
        int texCoordHandle = GLES20.glGetAttribLocation(program, "a_TexCoord");
        // Position data starts at the beginning of the buffer

        vertexBuffer.position(0);
        // X, Y, and Z == 3
        GLES20.glVertexAttribPointer(positionHandle, 3, GLES20.GL_FLOAT, false,
                4 * (3 + 2), vertexBuffer);
        // Enable generic vertex attribute array
        GLES20.glEnableVertexAttribArray(positionHandle);
        // Get to the top left corner, skip 3 for the vertex coordinates
        vertexBuffer.position(3);
        // S and T (or X and Y) texture coordinate == 2
        GLES20.glVertexAttribPointer(texCoordHandle, 2, GLES20.GL_FLOAT, false,
                4 * (3 + 2), vertexBuffer);
        // Enable generic vertex attribute array
        GLES20.glEnableVertexAttribArray(texCoordHandle);

        GlRenderUtils.INSTANCE.checkGLError();
        renderTarget.bind(gl);
        // bind the base texture as "u_Texture"
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        // bind the texture to be used
        GLES20.glBindTexture(GL10.GL_TEXTURE_2D, textureId);
        // Unit index 0, matching the glActiveTexture call above.
        GLES20.glUniform1i(GLES20.glGetUniformLocation(program, "u_Texture"), 0);
        GlRenderUtils.INSTANCE.checkGLError();
        // Draw the square.
        GLES20.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
        // Disable vertex and texture coordinate attribute arrays.
        GLES20.glDisableVertexAttribArray(positionHandle);
        GLES20.glDisableVertexAttribArray(texCoordHandle);

        GLES20.glBindTexture(GL10.GL_TEXTURE_2D, 0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        GLES20.glUseProgram(0);
        renderTarget.unbind(gl);

        GlRenderUtils.INSTANCE.checkGLError();
        // The texture belongs to renderTarget and is drawn over by the next process call. A later
        // resize destroys and recreates the target, so callers should take the id from process
        // again rather than keep it.
        return renderTarget.getTexture(gl);
    }

    @Override
    public void initialize(@Nullable GL10 gl) {
        // Compiles once. A failure only prints the exception and leaves program at 0, so process
        // keeps returning -1.
        if (programReady) return;
        int program = GlRenderUtils.INSTANCE.createProgram(vertexShader, fragShader);
        if (program == 0) {
            RuntimeException exception = new RuntimeException("failed creating program " + this.getClass().getSimpleName());
            exception.printStackTrace();
            return;
        }
        this.program = program;
        this.programReady = true;
    }

    @Override
    public void resize(@Nullable GL10 gl, int width, int height) {
        // Ignores zero dimensions and repeats of the current size, so the target is recreated only
        // when the size really changes.
        if (width == 0 || height == 0) {
            // skip
        } else {
            if (this.width == width && this.height == height) {
                // skip
            } else {
                resizeTarget(width, height);
                this.width = width;
                this.height = height;
            }
        }
    }

    @Override
    public void setFactor(@NotNull float[] values) {
        // Keeps no factor of its own and defers to the interface's default handling.
        ImageFilter.DefaultImpls.setFactor(this, values);
    }

    @Override
    public void release(@Nullable GL10 gl) {
        // Destroys the target but keeps the object, so a later resize can create it again. Width
        // and height go to 0 so that resize is not skipped.
        this.renderTarget.destroy(gl);
        this.width = 0;
        this.height = 0;
        int program = this.program;
        if (program != 0) {
            GLES20.glDeleteProgram(program);
            this.program = 0;
        }
        this.programReady = false;
    }
}
