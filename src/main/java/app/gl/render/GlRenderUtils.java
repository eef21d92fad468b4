package app.gl.render;

import android.content.Context;
import android.opengl.GLES20;
import android.opengl.GLU;

import androidx.annotation.RawRes;

import app.log.Logger;
import kotlin.NoWhenBranchMatchedException;
import kotlin.io.FilesKt;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.Arrays;

import javax.microedition.khronos.opengles.GL10;

import static android.opengl.GLES20.*;
import static java.lang.Math.E;
import static java.lang.Math.PI;
import static java.lang.Math.pow;
import static java.lang.Math.sqrt;

@kotlin.Deprecated(message = "replace with hoyorender")
public final class GlRenderUtils {

    public static final GlRenderUtils INSTANCE = new GlRenderUtils();

    private GlRenderUtils() {
    }

    /**
     * Transforms primitive float array into float buffer, that is commonly needed
     * for OpenGL subroutines.
     *
     * @param arr float array to be converted
     * @return direct float buffer with specified float data
     */
    @NotNull
    public FloatBuffer toFloatBuffer(@NotNull float[] arr) {
        // Four bytes per float; a direct buffer in native byte order is what GL entry points read
        // from. put() leaves the position at the end, so callers must rewind or reset it before
        // handing the buffer to GL.
        return ByteBuffer.allocateDirect(4 * arr.length)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer()
                .put(arr);
    }

    /**
     * Read string from raw resources
     *
     * @param context    android context
     * @param resourceId resource id
     * @return string read from resource
     */
    @Nullable
    public String readRawResource(@NotNull Context context, @RawRes final int resourceId) {
        final InputStream inputStream = context.getResources().openRawResource(resourceId);

        final BufferedReader br = new BufferedReader(new InputStreamReader(inputStream));
        final StringBuilder sb = new StringBuilder();
        String line;

        // Each line is re-terminated with '\n' because readLine() strips it, so the result always
        // ends with a newline, and an empty resource yields "". Any read failure returns null and
        // discards the partial text. The stream and reader are not closed here.
        do {
            try {
                line = br.readLine();
            } catch (IOException e) {
                return null;
            }
            if (line != null) {
                sb.append(line).append('\n');
            }
        } while (line != null);
        return sb.toString();
    }

    /**
     * Compile shader from raw string source.
     *
     * @param glShaderType shader type (GL_VERTEX_SHADER or GL_FRAGMENT_SHADER)
     * @param shaderCode   code of shader
     * @return shader id
     * @throws RuntimeException if can't compile shader
     */
    public int compileShader(int glShaderType, @NotNull String shaderCode) {
        int shaderHandle = glCreateShader(glShaderType);
        String info = "";

        // glCreateShader returns 0 on failure; that case and a failed compile both end in the
        // single throw below, so the info log is only set when compilation itself failed.
        if (shaderHandle != 0) {
            glShaderSource(shaderHandle, shaderCode);

            glCompileShader(shaderHandle);

            final int[] compileStatus = new int[1];
            glGetShaderiv(shaderHandle, GL_COMPILE_STATUS, compileStatus, 0);
            if (compileStatus[0] == 0) {
                info = glGetShaderInfoLog(shaderHandle);
                // The failed shader is deleted before throwing so the handle does not leak;
                // callers never receive a half-built shader.
                glDeleteShader(shaderHandle);

                shaderHandle = 0;
            }
        }
        if (shaderHandle == 0) {
            throw new RuntimeException("Error creating shader,error " + info);
        }
        return shaderHandle;
    }

    /**
     * Create and link GL program
     *
     * @param vertexShader   vertex shader code
     * @param fragmentShader frag shader code
     * @return program id
     */
    public int createProgram(@NotNull String vertexShader, @NotNull String fragmentShader) {
        // If the fragment shader fails to compile, the vertex shader compiled just before is not
        // deleted.
        int vShader = compileShader(GL_VERTEX_SHADER, vertexShader);
        int fShader = compileShader(GL_FRAGMENT_SHADER, fragmentShader);
        return linkProgram(vShader, fShader);
    }

    /**
     * create gl texture handle.
     *
     * @param gl        cur gl
     * @param texTarget tex target
     * @return tex hardware handle
     */
    public int createTexture2(@NotNull GL10 gl, final int texTarget) {
        // The -1 seed is overwritten by glGenTextures; the texture is bound only to set parameters
        // and is left unbound, with no storage allocated. The gl argument is used only for
        // logging.
        final int[] tex = {-1};
        glGenTextures(1, tex, 0);

        glBindTexture(texTarget, tex[0]);
        glTexParameteri(texTarget, GL_TEXTURE_MIN_FILTER,
                GL_LINEAR);
        glTexParameteri(texTarget, GL_TEXTURE_MAG_FILTER,
                GL_LINEAR);
        glTexParameteri(texTarget, GL_TEXTURE_WRAP_S,
                GL_CLAMP_TO_EDGE);
        glTexParameteri(texTarget, GL_TEXTURE_WRAP_T,
                GL_CLAMP_TO_EDGE);

        glBindTexture(texTarget, 0);
        Logger.INSTANCE.debug("createTexture() called with: gl = " + gl + ", texTarget = " + texTarget + ", return " + tex[0]);
        return tex[0];
    }

    /**
     * Allocate memory for the texture with height and width.
     *
     * @param gl        cur gl
     * @param texTarget tex target
     * @param tex       tex id
     * @param width     tex width
     * @param height    tex height
     */
    public void allocateTexture2(@NotNull GL10 gl, final int texTarget, final int tex, int width, int height) {
        Logger.INSTANCE.warn("allocateTexture() called with: gl = " + gl
                + ", texTarget = " + texTarget + ", tex = " + tex + ", width = " + width + ", height = " + height);

        glBindTexture(texTarget, tex);
        // A null pixel pointer allocates width x height RGBA storage with undefined contents; the
        // texture binding is reset to 0 afterwards rather than restored.
        glTexImage2D(texTarget, 0, GL_RGBA, width, height, 0,
                GL_RGBA, GL_UNSIGNED_BYTE, null);
        glBindTexture(texTarget, 0);
    }

    /**
     * Create gaussian kernel.
     *
     * <pre>
     *          G(x) = coff* exp(-x^2 / 2sigma^2)
     * </pre>
     *
     * @param radius gaussian kernel radius.
     * @return result kernel.
     */
    @NotNull
    public float[] createGaussianKernel(int radius) {
        float[] kernel = new float[radius * 2 + 1];
        // Sigma grows with radius, e.g. radius 2 gives sigma 1.4; the kernel has 2*radius+1 taps,
        // so radius 0 yields the single value 1.0.
        float sigma = radius * 0.4f + 0.6f;
        float coffe = 1 / ((float) sqrt(2 * (float) PI) * sigma);
        float coffe2 = -1 / (2 * sigma * sigma);
        float sum = 0;

        for (int x = -radius; x <= radius; x++) {
            kernel[x + radius] = (float) pow((float) E, x * x * coffe2) * coffe;
            sum += kernel[x + radius];
        }
        // Normalising by the sum makes the taps add up to 1, so the constant coefficient only
        // matters before this step; a radius of 0 still works because the centre tap is nonzero.
        sum = 1 / sum;
        for (int x = -radius; x <= radius; x++) {
            kernel[x + radius] *= sum;
        }
        return kernel;
    }

    /**
     * Create a framebuffer with no color attachments
     *
     * @return fbo
     */
    public int createFramebuffer() {
        // The previous framebuffer and renderbuffer bindings are saved first and restored
        // afterwards so creating an object does not disturb the caller's GL state.
        final int[] frameBuffers = new int[1];

        glGetIntegerv(GL_FRAMEBUFFER_BINDING, frameBuffers, 0);
        int oldFBO = frameBuffers[0];
        glGetIntegerv(GL_RENDERBUFFER_BINDING, frameBuffers, 0);
        int oldRBO = frameBuffers[0];

        glGenFramebuffers(1, frameBuffers, 0);
        int fbo = frameBuffers[0];

        // Binding once makes the generated name a real framebuffer object; it is then immediately
        // unbound.
        glBindFramebuffer(GL_FRAMEBUFFER, fbo);

        glBindFramebuffer(GL_FRAMEBUFFER, oldFBO);
        glBindRenderbuffer(GL_RENDERBUFFER, oldRBO);

        // The completeness check runs against the restored binding, not the new fbo, so it throws
        // if the caller's own framebuffer is incomplete.
        checkFramebufferComplete();
        Logger.INSTANCE.debug("createFrameBuffer() returned: " + fbo);
        return fbo;
    }

    /**
     * Delete framebuffer
     *
     * @param frameBuffer id
     */
    public void deleteFramebuffer(int frameBuffer) {
        Logger.INSTANCE.debug("deleteFrameBuffer() called with: frameBuffer = " + frameBuffer);
        final int[] t = new int[]{frameBuffer};
        glDeleteFramebuffers(1, t, 0);
    }

    /**
     * Bind framebuffer to texture.
     * This method should be called from gl thread.
     *
     * @param frameBuffer frame buffer id
     * @param texture     texture id
     */
    public void bindFramebufferTexture(int frameBuffer, int texture) {

        final int[] intArray = new int[1];

        glGetIntegerv(GL_FRAMEBUFFER_BINDING, intArray, 0);
        int oldFBO = intArray[0];
        glGetIntegerv(GL_RENDERBUFFER_BINDING, intArray, 0);
        int oldRBO = intArray[0];

        glBindFramebuffer(GL_FRAMEBUFFER, frameBuffer);
        glBindTexture(GL_TEXTURE_2D, texture);

        // Attaches level 0 of the texture as colour attachment 0; the texture binding is reset to
        // 0 rather than restored.
        glFramebufferTexture2D(GL_FRAMEBUFFER,
                GL_COLOR_ATTACHMENT0, GL_TEXTURE_2D, texture, 0);
        glBindTexture(GL_TEXTURE_2D, 0);

        glBindFramebuffer(GL_FRAMEBUFFER, oldFBO);
        glBindRenderbuffer(GL_RENDERBUFFER, oldRBO);

        // As in createFramebuffer, this checks the restored framebuffer, not the one just
        // configured.
        checkFramebufferComplete();
        Logger.INSTANCE.debug("bindFrameBufferTexture2D() called with: fbo = " + frameBuffer + ", texture = " + texture);
    }

    /**
     * Allocate texture in GPU hardware with rgba8888.
     *
     * @param width  width
     * @param height height
     * @return texture id, or 0 if no texture could be generated.
     * @throws IllegalArgumentException if the size exceeds GL_MAX_TEXTURE_SIZE
     */
    public int loadTexture2(int width, int height) {
        // The array is reused as scratch for two integer queries and then for the generated
        // texture name.
        final int textureHandle[] = new int[2];

        glGetIntegerv(GL_MAX_TEXTURE_SIZE, textureHandle, 0);
        Logger.INSTANCE.debug("loadTexture: GL_MAX_TEXTURE_SIZE [" + Arrays.toString(textureHandle) + "]");
        // Each dimension is checked separately against GL_MAX_TEXTURE_SIZE; a size equal to the
        // limit is accepted.
        if (!(width <= textureHandle[0] && height <= textureHandle[0])) {
            throw new IllegalArgumentException(
                    "GL_MAX_TEXTURE_SIZE " + textureHandle[0]);
        }

        glGetIntegerv(GL_MAX_TEXTURE_IMAGE_UNITS, textureHandle, 0);
        Logger.INSTANCE.debug("loadTexture: GL_MAX_TEXTURE_IMAGE_UNITS [" + textureHandle[0] + "]");

        // Create a new OpenGL texture object.
        textureHandle[0] = 0;
        glGenTextures(1, textureHandle, 0);

        // Zero is never a valid texture name, so it signals that generation failed and is returned
        // to the caller instead of throwing.
        if (textureHandle[0] == 0) {
            Logger.INSTANCE.error("Could not generate a new OpenGL textureId object.");
            return 0;
        }

        // Bind the newly created texture: all future texture calls will be applied to this texture.
        glBindTexture(GL_TEXTURE_2D, textureHandle[0]);

        // Set filtering.
        glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_MIN_FILTER, GL_LINEAR);
        glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_MAG_FILTER, GL_LINEAR);
        // Set texture to clamp to edge.
        glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_WRAP_S, GL_CLAMP_TO_EDGE);
        glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_WRAP_T, GL_CLAMP_TO_EDGE);

        // Load the gl empty buffer.
        glTexImage2D(GL_TEXTURE_2D, 0, GL_RGBA, width, height,
                0, GL_RGBA, GL_UNSIGNED_BYTE, null);

        // Unbind the texture.
        glBindTexture(GL_TEXTURE_2D, 0);

        Logger.INSTANCE.debug("loadTexture() called with: width = " + width + ", height = " + height + ", texture " + textureHandle[0]);
        return textureHandle[0];
    }

    /**
     * Delete texture.
     *
     * @param tex texture id
     */
    public void deleteTexture2(int tex) {
        final int[] t = new int[]{tex};
        glDeleteTextures(1, t, 0);
        Logger.INSTANCE.debug("deleteTexture() called with: texName = " + tex);
    }

    /**
     * Create vertex coordinates (x, y, z of four corners) that place a texture
     * on a surface according to the given scale mode.
     *
     * @return vertex array, or null if the surface or texture size is zero
     */
    @Nullable
    public float[] createTextureVertices(
            int surfaceWidth, int surfaceHeight,
            int textureWidth, int textureHeight, @NotNull ScaleType glMode, boolean vertical) {
        // A zero size would divide by zero in the ratios below, so null is returned instead of a
        // vertex array.
        if (surfaceWidth == 0 || surfaceHeight == 0) {
            Logger.INSTANCE.warn("createSTVertices: surface size [" + surfaceWidth + "," + surfaceHeight + "]");
            return null;
        }
        if (textureWidth == 0 || textureHeight == 0) {
            Logger.INSTANCE.warn("createSTVertices: tex size [" + textureWidth + "," + textureHeight + "]");
            return null;
        }
        float Ratio;
        boolean isFitW;
        float[] vertexArray;
        // The fit axis is chosen by comparing aspect ratios: a texture relatively narrower than the
        // surface spans the full height, otherwise the full width.
        isFitW = (long) textureWidth * surfaceHeight < (long) surfaceWidth * textureHeight;
        switch (glMode) {
            case CENTER_CROP:
                // The larger scale covers the surface, so one half-extent is 1 and the other
                // exceeds 1 and is clipped. Example: surface 200x100, texture 100x100 gives Ratio
                // 2, extents 1.0 x 2.0.
                Ratio = Math.max((float) surfaceWidth / textureWidth, (float) surfaceHeight / textureHeight);
                float realWidth = textureWidth * Ratio;
                float realHeight = textureHeight * Ratio;
                float offsetW = realWidth / surfaceWidth;
                float offsetH = realHeight / surfaceHeight;
                Logger.INSTANCE.debug("createSTVertices() called with: surfaceWidth = " + surfaceWidth
                        + ", surfaceHeight = " + surfaceHeight + ", texWidth = " + textureWidth
                        + ", texHeight = " + textureHeight + ", glMode = " + glMode
                        + ",adjust size = " + offsetW + "x" + offsetH);
                vertexArray = new float[]{
                        // X, Y, Z
                        -offsetW, -offsetH, 0.0f,
                        -offsetW, offsetH, 0.0f,
                        offsetW, -offsetH, 0.0f,
                        offsetW, offsetH, 0.0f
                };
                break;
            case FIT_CENTER:
                if ((long) textureWidth * surfaceHeight < (long) surfaceWidth * textureHeight) {
                    // Ratio is the texture's aspect relative to the surface's; e.g. a 100x200
                    // texture on a 200x200 surface gives x in [-0.5, 0.5] while y spans the full height.
                    Ratio = ((float) textureWidth / textureHeight) * surfaceHeight / surfaceWidth;
                    vertexArray = new float[]{
                            // X, Y, Z
                            -Ratio, -1.0f, 0.0f,
                            -Ratio, 1.0f, 0.0f,
                            Ratio, -1.0f, 0.0f,
                            Ratio, 1.0f, 0.0f
                    };
                } else {
                    Ratio = ((float) textureHeight / textureWidth) * surfaceWidth / surfaceHeight;
                    vertexArray = new float[]{
                            // X, Y, Z
                            -1.0f, -Ratio, 0.0f,
                            -1.0f, Ratio, 0.0f,
                            1.0f, -Ratio, 0.0f,
                            1.0f, Ratio, 0.0f
                    };
                }
                break;
            case FIT_XY:
                vertexArray = new float[]{
                        // X, Y, Z
                        -1.0f, -1.0f, 0.0f,
                        -1.0f, 1.0f, 0.0f,
                        1.0f, -1.0f, 0.0f,
                        1.0f, 1.0f, 0.0f
                };
                break;
            case FIT_START:
                if (isFitW) {
                    // Doubling converts the size fraction to a clip-space length (the range -1..1
                    // spans 2); e.g. a 100x200 texture on a 200x200 surface gives 1, so x runs from -1 to 0.
                    Ratio = 2 * ((float) textureWidth / textureHeight) * surfaceHeight / surfaceWidth;
                    if (vertical) {
                        vertexArray = new float[]{
                                -1.0f, -1.0f, 0.0f,
                                -1.0f, 1.0f, 0.0f,
                                Ratio - 1, -1.0f, 0.0f,
                                Ratio - 1, 1.0f, 0.0f
                        };
                    } else {
                        vertexArray = new float[]{
                                1 - Ratio, -1.0f, 0.0f,
                                1 - Ratio, 1.0f, 0.0f,
                                1.0f, -1.0f, 0.0f,
                                1.0f, 1.0f, 0.0f
                        };
                    }
                } else {
                    Ratio = 2 * ((float) textureHeight / textureWidth) * surfaceWidth / surfaceHeight;
                    vertexArray = new float[]{
                            // X, Y, Z
                            -1.0f, 1 - Ratio, 0.0f,
                            -1.0f, 1.0f, 0.0f,
                            1.0f, 1 - Ratio, 0.0f,
                            1.0f, 1.0f, 0.0f
                    };
                }
                break;
            case FIT_END:
                if (isFitW) {
                    // With vertical set, this anchors to the right edge; otherwise to the left,
                    // mirroring FIT_START.
                    Ratio = 2 * ((float) textureWidth / textureHeight) * surfaceHeight / surfaceWidth;
                    if (vertical) {
                        vertexArray = new float[]{
                                // X, Y, Z
                                1 - Ratio, -1.0f, 0.0f,
                                1 - Ratio, 1.0f, 0.0f,
                                1.0f, -1.0f, 0.0f,
                                1.0f, 1.0f, 0.0f
                        };
                    } else {
                        vertexArray = new float[]{
                                -1.0f, -1.0f, 0.0f,
                                -1.0f, 1.0f, 0.0f,
                                -1.0f + Ratio, -1.0f, 0.0f,
                                -1.0f + Ratio, 1.0f, 0.0f
                        };
                    }
                } else {
                    Ratio = 2 * ((float) textureHeight / textureWidth) * surfaceWidth / surfaceHeight;
                    vertexArray = new float[]{
                            // X, Y, Z
                            -1.0f, -1.0f, 0.0f,
                            -1.0f, -1 + Ratio, 0.0f,
                            1.0f, -1.0f, 0.0f,
                            1.0f, -1 + Ratio, 0.0f
                    };
                }
                break;
            default:
                // Reached only if ScaleType gains a constant not handled above.
                throw new NoWhenBranchMatchedException();
        }

        return vertexArray;
    }

    /**
     * Drain pending GL errors and log them.
     */
    public void checkGLError() {
        // glGetError returns one queued flag per call, so it is polled until GL_NO_ERROR; each
        // error is logged as a warning and the last one again as an error.
        int lastError = 0;
        int error;
        do {
            error = glGetError();
            if (error != GL_NO_ERROR) {
                String glErrorString = GLU.gluErrorString(error);
                Logger.INSTANCE.warn("checkGLError: " + glErrorString);
            } else {
                break;
            }
            lastError = error;
        } while (true);
        if (lastError != GL_NO_ERROR) {
            String glErrorString = GLU.gluErrorString(lastError);
            Logger.INSTANCE.error("checkGLError: glError  " + glErrorString);
        }
    }

    /**
     * Check current framebuffer status
     */
    public void checkFramebufferComplete() {
        int status = glCheckFramebufferStatus(GL_FRAMEBUFFER);
        if (status != GL_FRAMEBUFFER_COMPLETE) {
            throw new RuntimeException("Failed to initialize framebuffer object " + status);
        }
    }

    /**
     * Link compiled shaders into program
     *
     * @param vertexShader   vert shader id
     * @param fragmentShader frag shader id
     * @return shader program id
     * @throws RuntimeException if can't create program
     */
    public int linkProgram(int vertexShader, int fragmentShader) {
        //An OpenGL Program is an executable that the GPU runs.
        int program = glCreateProgram();

        String info;

        //Attach vertex & fragment shaders to the program.
        if (program != 0) {
            // The shaders are deleted after linking whether or not it succeeded; GL defers the
            // actual deletion while they stay attached to a live program.
            glAttachShader(program, vertexShader);
            glAttachShader(program, fragmentShader);

            //Link the two shaders together into a program.
            glLinkProgram(program);

            final int[] linkStatus = new int[1];
            glGetProgramiv(program, GL_LINK_STATUS, linkStatus, 0);
            if (linkStatus[0] == 0) {
                info = glGetProgramInfoLog(program);
                Logger.INSTANCE.warn("createAndLinkProgram: error: " + info);
                glDeleteProgram(program);

                program = 0;
            }
            glDeleteShader(vertexShader);
            glDeleteShader(fragmentShader);
        }
        if (program == 0) {
            throw new RuntimeException("Error creating program");
        }
        Logger.INSTANCE.info("createAndLinkProgram: create " + program);
        return program;
    }

    /**
     * Read texture data.
     *
     * @param texture tex id
     * @param width   tex with
     * @param height  tex height
     * @param buffer  tex out buffer
     */
    public void readPixels(int texture, int width, int height, @Nullable byte[] buffer) {
        // A temporary framebuffer with the texture as colour attachment is needed because
        // glReadPixels reads only from the bound framebuffer.
        int fbo = createTextureFramebuffer(texture);
        // The buffer must hold at least width*height*4 bytes; rows arrive bottom-up, so the image
        // is vertically flipped relative to top-down layouts.
        ByteBuffer byteBuffer = ByteBuffer.wrap(buffer);

        glBindFramebuffer(GL_FRAMEBUFFER, fbo);
        glBindTexture(GL_TEXTURE_2D, texture);

        // flip vertical in default !!!
        glReadPixels(0, 0, width, height, GL_RGBA, GL_UNSIGNED_BYTE, byteBuffer);

        // The temporary framebuffer is deleted after reading, and bindings are reset to 0 rather
        // than restored.
        glDeleteFramebuffers(1, new int[]{fbo}, 0);
        GLES20.glBindFramebuffer(GL_FRAMEBUFFER, 0);
        GLES20.glBindTexture(GL_TEXTURE_2D, 0);
    }

    /**
     * Save texture pixels to a given file
     *
     * @param texture texture id
     * @param width   tex width
     * @param height  tex height
     * @param file    to be stored
     * @throws IOException error
     */
    public void saveTextureToFile(int texture, int width, int height, @NotNull File file) throws IOException {
        // Four bytes per RGBA pixel; e.g. 2x2 gives 16 bytes. The product is int and can overflow
        // for very large sizes.
        byte[] buffer = new byte[width * height * 4];
        INSTANCE.readPixels(texture, width, height, buffer);
        FilesKt.writeBytes(file, buffer);
    }

    /**
     * Create texture(rgba) framebuffer.(frameBuffer must set a attachment texture.)
     *
     * @param texture texture id.
     */
    public int createTextureFramebuffer(int texture) {

        int[] intArray = new int[1];

        glGetIntegerv(GL_FRAMEBUFFER_BINDING, intArray, 0);
        int oldFbo = intArray[0];
        glGetIntegerv(GL_RENDERBUFFER_BINDING, intArray, 0);
        int oldRBO = intArray[0];
        glGetIntegerv(GL_TEXTURE_BINDING_2D, intArray, 0);
        int oldTexturer = intArray[0];

        glGenFramebuffers(1, intArray, 0);
        int fbo = intArray[0];
        glBindFramebuffer(GL_FRAMEBUFFER, fbo);

        glBindTexture(GL_TEXTURE_2D, texture);

        glFramebufferTexture2D(GL_FRAMEBUFFER, GL_COLOR_ATTACHMENT0,
                GL_TEXTURE_2D, texture, 0);

        // All three bindings are restored, so the completeness check below tests the caller's
        // framebuffer, not the new fbo.
        glBindFramebuffer(GL_FRAMEBUFFER, oldFbo);
        glBindRenderbuffer(GL_RENDERBUFFER, oldRBO);
        glBindTexture(GL_TEXTURE_2D, oldTexturer);

        int status = glCheckFramebufferStatus(GL_FRAMEBUFFER);
        if (status != GL_FRAMEBUFFER_COMPLETE) {
            throw new RuntimeException("Failed to initialize framebuffer object " + status);
        }
        return fbo;
    }

}
