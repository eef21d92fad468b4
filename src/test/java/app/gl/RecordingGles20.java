package app.gl;

import android.opengl.GLES20;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Host stand-in for GLES 2 (tests only): it keeps the shader sources and program links the code
 * asks for and answers with plain names; it compiles and draws nothing. Every other GLES20 call
 * stays a no-op, as Robolectric leaves it.
 */
@Implements(GLES20.class)
public class RecordingGles20 {
    /** Compile status every shader reports; 0 makes GL reject them. */
    public static volatile int compileStatus = GLES20.GL_TRUE;
    /** Shader type by shader name. */
    public static final Map<Integer, Integer> shaderTypes = new ConcurrentHashMap<>();
    /** Shader source by shader name. */
    public static final Map<Integer, String> sources = new ConcurrentHashMap<>();
    /** Shader names attached to each program name, in order. */
    public static final Map<Integer, List<Integer>> attached = new ConcurrentHashMap<>();
    public static final List<Integer> linked = new CopyOnWriteArrayList<>();
    public static final List<Integer> deletedShaders = new CopyOnWriteArrayList<>();
    /**
     * Shared by shaders, programs, textures and framebuffers, so no two get the same name. The
     * first name is 1, never GL's 0. reset leaves it counting.
     */
    private static final AtomicInteger names = new AtomicInteger();

    public static void reset() {
        compileStatus = GLES20.GL_TRUE;
        shaderTypes.clear();
        sources.clear();
        attached.clear();
        linked.clear();
        deletedShaders.clear();
    }

    /** The source of the shader of this type attached to a linked program, or null. */
    public static String linkedSource(int program, int type) {
        // Returns the first attached shader of that type. A program never created gives null.
        for (int shader : attached.getOrDefault(program, List.of())) {
            if (shaderTypes.get(shader) == type) return sources.get(shader);
        }
        return null;
    }

    @Implementation
    protected static int glCreateShader(int type) {
        int shader = names.incrementAndGet();
        shaderTypes.put(shader, type);
        return shader;
    }

    @Implementation
    protected static void glShaderSource(int shader, String string) {
        sources.put(shader, string);
    }

    @Implementation
    protected static void glGetShaderiv(int shader, int pname, int[] params, int offset) {
        // Only the compile status is answered. Every other query reads 0.
        params[offset] = pname == GLES20.GL_COMPILE_STATUS ? compileStatus : 0;
    }

    @Implementation
    protected static String glGetShaderInfoLog(int shader) {
        // Every shader gets this same log.
        return "rejected";
    }

    @Implementation
    protected static void glDeleteShader(int shader) {
        deletedShaders.add(shader);
    }

    @Implementation
    protected static int glCreateProgram() {
        int program = names.incrementAndGet();
        attached.put(program, new CopyOnWriteArrayList<>());
        return program;
    }

    @Implementation
    protected static void glAttachShader(int program, int shader) {
        // The program must come from glCreateProgram since the last reset, or get returns null
        // here.
        attached.get(program).add(shader);
    }

    @Implementation
    protected static void glLinkProgram(int program) {
        linked.add(program);
    }

    @Implementation
    protected static void glGetProgramiv(int program, int pname, int[] params, int offset) {
        // Every link succeeds, so only the compile failure path can be driven.
        params[offset] = pname == GLES20.GL_LINK_STATUS ? GLES20.GL_TRUE : 0;
    }

    @Implementation
    protected static void glGenTextures(int n, int[] textures, int offset) {
        for (int i = 0; i < n; i++) textures[offset + i] = names.incrementAndGet();
    }

    @Implementation
    protected static void glGenFramebuffers(int n, int[] framebuffers, int offset) {
        for (int i = 0; i < n; i++) framebuffers[offset + i] = names.incrementAndGet();
    }

    /** A device with 4096-texel textures and 16 texture units; every binding is 0. */
    @Implementation
    protected static void glGetIntegerv(int pname, int[] params, int offset) {
        // Every other query reads 0, so any current binding reads as 0.
        params[offset] = pname == GLES20.GL_MAX_TEXTURE_SIZE ? 4096
                : pname == GLES20.GL_MAX_TEXTURE_IMAGE_UNITS ? 16 : 0;
    }

    @Implementation
    protected static int glCheckFramebufferStatus(int target) {
        // Every framebuffer reports complete.
        return GLES20.GL_FRAMEBUFFER_COMPLETE;
    }
}
