/*
 * Draws one full-screen textured quad through a two-texture shader into a framebuffer chosen by
 * the caller. The constructor loads the shader sources, builds an interleaved quad and sets the
 * radius from 16 dp. initialize compiles the program, resize records the viewport size,
 * setFramebuffer picks the target and process issues the draw. No framebuffer is allocated here:
 * the result lands in the id last passed to setFramebuffer, or in the default framebuffer 0 if
 * none was passed.
 */
package gpu.filter;

import android.content.Context;
import android.opengl.GLES20;

import app.log.Logger;
import app.util2.AppUtils;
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
public final class PopupFilter implements ImageFilter {
    public boolean programReady;
    public int program;
    /**
     * In pixels converted from 16 dp, so it scales with screen density; passed as the "radius"
     * uniform.
     */
    public float radius;
    /**
     * Starts at 0 until setFactor supplies a value.
     */
    public float factor;

    /**
     * A GL framebuffer id supplied by the caller and never created or deleted by this class; 0 is
     * the default framebuffer.
     */
    public int framebuffer;

    /**
     * Viewport and "resolution" size; stays 0 until a non-zero resize, and release sets it back to
     * 0.
     */
    public int width;
    public int height;

    public String vertexShader;
    public String fragShader;

    public final FloatBuffer vertexBuffer;


    public PopupFilter(@NotNull Context context) {
        String vs = GlRenderUtils.INSTANCE.readRawResource(context, ShaderResources.filter_popup_vertex);
        Objects.requireNonNull(vs);
        vertexShader = vs;

        String fs = GlRenderUtils.INSTANCE.readRawResource(context, ShaderResources.filter_popup_fragment);
        Objects.requireNonNull(fs);
        fragShader = fs;

        Logger.INSTANCE.debug("init() called with: vertexShader\n" + vertexShader);
        Logger.INSTANCE.debug("init() called with: fragShader\n" + fragShader);

        // Same layout per vertex (x, y, z, then s, t) in strip order top left, top right, bottom
        // left, bottom right, with t equal to 1 at the top.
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

        // Direct, native-order storage lets GL read the floats from native code; put moves the
        // position to the end, hence the rewind.
        vertexBuffer = ByteBuffer.allocateDirect(squareVertices.length * 4)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer()
                .put(squareVertices);
        vertexBuffer.position(0);

        radius = AppUtils.dp2px(16);
    }

    /**
     * Returns 0 after drawing, or -1 with a warning when no program has linked. The drawn image is
     * read from the caller's framebuffer, not from a returned texture.
     */
    @Override
    public int process(@Nullable GL10 gl, int textureId, @NotNull int... inputTex) {
        if (program == 0) {
            Logger.INSTANCE.warn("draw: program is 0");
            return -1;
        }
        // the second texture falls back to the base texture when none is given
        int secondTextureId = textureId;
        // Only inputTex[0] is used; any further ids are ignored.
        if (!(inputTex.length == 0)) {
            secondTextureId = inputTex[0];
        }
        int program = this.program;
        // Bound before glClear so the clear applies to the target framebuffer.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebuffer);
        GLES20.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
        GLES20.glClearColor(1.0f, 1.0f, 0.0f, 1.0f);
        GLES20.glUseProgram(program);
        // Uses the size from resize, so drawing before a non-zero resize gives a 0x0 viewport.
        GLES20.glViewport(0, 0, width, height);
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

        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebuffer);


        // Uniform calls apply to the program in use, which is why they come after glUseProgram.
        GLES20.glUniform1f(GLES20.glGetUniformLocation(program, "factor"), factor);
        GLES20.glUniform2f(GLES20.glGetUniformLocation(program, "resolution"), (float) width, (float) height);
        GLES20.glUniform1f(GLES20.glGetUniformLocation(program, "radius"), radius);

        // bind the base texture as "u_Texture"
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        // bind the texture to be used
        GLES20.glBindTexture(GL10.GL_TEXTURE_2D, textureId);
        // Sampler uniforms take the unit index: u_Texture reads unit 0 and u_Texture2 reads unit
        // 1.
        GLES20.glUniform1i(GLES20.glGetUniformLocation(program, "u_Texture"), 0);
        GlRenderUtils.INSTANCE.checkGLError();

        // bind the second texture as "u_Texture2"
        GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
        // bind the texture to be used
        GLES20.glBindTexture(GL10.GL_TEXTURE_2D, secondTextureId);
        GLES20.glUniform1i(GLES20.glGetUniformLocation(program, "u_Texture2"), 1);
        GlRenderUtils.INSTANCE.checkGLError();


        // Draw the square.
        GLES20.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);

        // Disable vertex and texture coordinate attribute arrays.
        GLES20.glDisableVertexAttribArray(positionHandle);
        GLES20.glDisableVertexAttribArray(texCoordHandle);

        // Unit 1 is the active unit at this point, so only the second texture is unbound.
        GLES20.glBindTexture(GL10.GL_TEXTURE_2D, 0);
        // Restores the default framebuffer and no program, whatever target was drawn into.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        GLES20.glUseProgram(0);
        GlRenderUtils.INSTANCE.checkGLError();
        return 0;
    }

    /**
     * Rejects negative ids with IllegalArgumentException; 0 and any positive id are stored for the
     * next process call.
     */
    public final void setFramebuffer(int framebufferId) {
        if (framebufferId < 0) {
            throw new IllegalArgumentException("gl framebuffer id error " + framebufferId);
        }
        framebuffer = framebufferId;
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
        programReady = true;
    }

    @Override
    public void resize(@Nullable GL10 gl, int width, int height) {
        // Zero dimensions and unchanged sizes are ignored; nothing is allocated, only the stored
        // size changes.
        if (width == 0 || height == 0) {
            return;
        }
        if (this.width == width && this.height == height) {
            return;
        }
        this.width = width;
        this.height = height;
    }

    @Override
    public void setFactor(@NotNull float[] values) {
        // Exactly one value is accepted; otherwise IllegalArgumentException is thrown and factor
        // keeps its old value.
        if (values.length == 0 || values.length > 1) {
            throw new IllegalArgumentException("only one factor");
        }
        this.factor = values[0];
    }

    @Override
    public void release(@Nullable GL10 gl) {
        // The framebuffer id is not touched, so a later initialize and resize draw into the same
        // target again.
        this.width = 0;
        this.height = 0;
        int program = this.program;
        if (program != 0) {
            GLES20.glDeleteProgram(program);
            this.program = 0;
        }
        programReady = false;
    }
}
