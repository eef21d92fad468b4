/*
 * Blurs a texture on the GPU by running one shader program repeatedly through a chain of small
 * offscreen framebuffers. The constructor loads both shader sources and builds an interleaved
 * full-screen quad. initialize compiles the program and resize allocates the chain. process then
 * draws each pass from the previous pass's texture into the next framebuffer and returns the last
 * one's texture. The program, the quad buffer, the pass list and the blur factor are shared state
 * read by every pass. Calls go in the order initialize, resize, process, and release frees what
 * initialize and resize created.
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
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

import javax.microedition.khronos.opengles.GL10;

import kotlin.Deprecated;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@Deprecated(message = "replace with hoyorender")
public final class KawaseBlurFilter implements ImageFilter {
    /**
     * Set only after a program links, so repeated initialize calls compile once; release clears
     * it.
     */
    public boolean programReady;
    public int program;

    public int width;
    public int height;

    public String vertexShader;
    public String fragShader;

    public final FloatBuffer vertexBuffer;

    /**
     * Sent unchanged to the shader's "factor" uniform on every pass; setFactor replaces it.
     */
    public float factor = 1f;

    /**
     * Each pass framebuffer is the input size divided by this with integer truncation, e.g.
     * 1080x1920 becomes 72x128.
     */
    public int downsampleRatio;
    /**
     * Number of framebuffers, and so the number of draws per process call; each later pass gets a
     * larger radius.
     */
    public int passCount;

    /**
     * Owned by this filter: filled by rebuildPasses and destroyed in rebuildPasses and release. It
     * stays empty until the first resize with a non-zero size.
     */
    public List<FrameBufferObject> passes;

    public KawaseBlurFilter(@NotNull Context context) {
        String vs = GlRenderUtils.INSTANCE.readRawResource(context, ShaderResources.filter_kawaseblur_vertex);
        Objects.requireNonNull(vs);
        vertexShader = vs;

        String fs = GlRenderUtils.INSTANCE.readRawResource(context, ShaderResources.filter_kawaseblur_fragment);
        Objects.requireNonNull(fs);
        fragShader = fs;

        Logger.INSTANCE.debug("init() called with: vertexShader\n" + vertexShader);
        Logger.INSTANCE.debug("init() called with: fragShader\n" + fragShader);

        downsampleRatio = 15;
        passCount = 5;
        passes = new ArrayList<>();

        // Four vertices of five floats each (x, y, z, then s, t) in triangle-strip order top left,
        // top right, bottom left, bottom right, so the two triangles cover the whole clip space. t
        // is 1 at the top because GL texture coordinates start at the bottom left.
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

        // A direct buffer in native byte order lets GL read this client memory from native code;
        // 20 floats take 80 bytes.
        vertexBuffer = ByteBuffer.allocateDirect(squareVertices.length * 4)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer()
                .put(squareVertices);
        // put leaves the position at the end, so it is rewound before any read.
        vertexBuffer.position(0);
    }

    /**
     * Draws one full-screen quad into destFrameBuffer, sampling passTextureId on unit 0 and the
     * untouched source originTex on unit 1. The radius grows with passID: pass 0 uses 1.5 and pass
     * 4 uses 5.5.
     */
    private final void blurPass(int passID, int passTextureId, int passWidth, int passHeight, int destFrameBuffer, int originTex) {
        int p = passID + 1;
        float radius = (float) p + 0.5F;
        int program = this.program;
        GLES20.glUseProgram(program);
        GLES20.glViewport(0, 0, passWidth, passHeight);
        // Unbind any array buffer so the client-side vertex data is used
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
        // Binding the target before glClear makes the clear hit this pass's framebuffer rather
        // than the one bound before.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, destFrameBuffer);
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

        GLES20.glUniform2f(GLES20.glGetUniformLocation(program, "resolution"), (float) passWidth, (float) passHeight);
        GLES20.glUniform1f(GLES20.glGetUniformLocation(program, "radius"), radius);
        GLES20.glUniform1f(GLES20.glGetUniformLocation(program, "factor"), factor);

        GlRenderUtils.INSTANCE.checkGLError();
        // bind the base texture as "u_Texture"
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        // bind the texture to be used
        GLES20.glBindTexture(GL10.GL_TEXTURE_2D, passTextureId);
        // The sampler uniform takes the texture unit index, 0 here, not the texture id.
        GLES20.glUniform1i(GLES20.glGetUniformLocation(program, "u_Texture"), 0);
        GlRenderUtils.INSTANCE.checkGLError();

        // bind originTex u_TextureOrigin
        GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
        // glActiveTexture selected unit 1 just before, so originTex is bound to that unit.
        GLES20.glBindTexture(GL10.GL_TEXTURE_2D, originTex);
        GLES20.glUniform1i(GLES20.glGetUniformLocation(program, "u_TextureOrigin"), 1);
        GlRenderUtils.INSTANCE.checkGLError();
        // Draw the square.
        GLES20.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
        // Disable vertex and texture coordinate attribute arrays.
        GLES20.glDisableVertexAttribArray(positionHandle);
        GLES20.glDisableVertexAttribArray(texCoordHandle);

        // Unit 1 is still active here, so this unbinds originTex while the pass texture stays
        // bound on unit 0.
        GLES20.glBindTexture(GL10.GL_TEXTURE_2D, 0);
        // Leaves the default framebuffer and no program bound, so the next pass or caller starts
        // from a known state.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);

        GLES20.glUseProgram(0);

        GlRenderUtils.INSTANCE.checkGLError();
    }

    /**
     * Destroys every existing pass framebuffer before allocating passCount new ones of the same
     * reduced size, so the list never mixes sizes. Integer division means an input narrower than
     * downsampleRatio, e.g. width 10, gives a pass width of 0.
     */
    private final void rebuildPasses(@Nullable GL10 gl, int width, int height) {
        Iterator<FrameBufferObject> iterator = passes.iterator();
        while (iterator.hasNext()) {
            FrameBufferObject fb = iterator.next();
            fb.destroy(gl);
        }
        passes.clear();
        int passWidth = width / downsampleRatio;
        int passHeight = height / downsampleRatio;
        for (int i = 0; i < passCount; i++) {
            FrameBufferObject frameBufferObject = new FrameBufferObject();
            frameBufferObject.create(gl, passWidth, passHeight);
            passes.add(frameBufferObject);
        }

    }

    /**
     * Returns -1 when no program has linked, otherwise the texture of the last pass. With an empty
     * pass list the loop does not run and textureId itself is returned. inputTex is not read.
     */
    @Override
    public int process(@Nullable GL10 gl, int textureId, @NotNull int... inputTex) {
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
        GLES20.glClearColor(1.0f, 1.0f, 0.0f, 1.0f);
        if (program == 0) {
            return -1;
        }
        int[] buffer = {0};
        int getBoundFrameBuffer = GLES20.GL_FRAMEBUFFER_BINDING;
        GLES20.glGetIntegerv(getBoundFrameBuffer, buffer, 0);
        int preferFrameBuffer = buffer[0];

        // lastTex starts as the source and becomes each pass's output in turn, so pass n blurs the
        // result of pass n-1 while every pass still gets textureId as its origin texture.
        int lastTex = textureId;
        int pass = 0;
        Iterator<FrameBufferObject> iterator = passes.iterator();
        while (iterator.hasNext()) {
            FrameBufferObject fb = iterator.next();
            pass++;
            FrameBufferObject targetFramebuffer = fb;
            // pass - 1 is the zero-based index that blurPass turns into the radius.
            blurPass(pass - 1, lastTex, fb.getWidth(), fb.getHeight(), targetFramebuffer.getFrameBuffer(gl), textureId);
            lastTex = targetFramebuffer.getTexture(gl);
        }
        return lastTex;
    }

    @Override
    public void initialize(@Nullable GL10 gl) {
        Logger.INSTANCE.debug("init() called with: gl = " + gl);
        // A second call after success does nothing, so the program is compiled once per release
        // cycle.
        if (programReady) return;
        int program = GlRenderUtils.INSTANCE.createProgram(vertexShader, fragShader);
        // On failure the error is only printed; program stays 0 and process keeps returning -1.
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
        // A zero dimension is ignored, so no zero-sized pass chain is built.
        if (width == 0 || height == 0) {
            return;
        }
        // An unchanged size means nothing to rebuild. release resets width and height to 0, so the
        // next resize always rebuilds.
        if (this.width == width && this.height == height) {
            return;
        }
        rebuildPasses(gl, width, height);
        this.width = width;
        this.height = height;
    }

    @Override
    public void setFactor(@NotNull float[] values) {
        // Exactly one value is accepted; an empty or longer array throws IllegalArgumentException
        // and leaves factor unchanged.
        if (values.length == 0 || values.length > 1) {
            throw new IllegalArgumentException("only one factor");
        }
        this.factor = values[0];
    }

    @Override
    public void release(@Nullable GL10 gl) {

        Logger.INSTANCE.debug("destroy() called with: gl = " + gl);

        if (programReady) {
            programReady = false;
            GLES20.glDeleteProgram(this.program);
            this.program = 0;
        }
        // Pass framebuffers are freed even when no program was ready, since resize builds them
        // independently of initialize.
        Iterator<FrameBufferObject> iterator = passes.iterator();
        while (iterator.hasNext()) {
            iterator.next().destroy(gl);
        }
        passes.clear();
        this.width = 0;
        this.height = 0;
    }
}
