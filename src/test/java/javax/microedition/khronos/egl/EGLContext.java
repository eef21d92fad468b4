package javax.microedition.khronos.egl;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import javax.microedition.khronos.opengles.GL;
import javax.microedition.khronos.opengles.GL10;

/**
 * Host stand-in for the device's EGL (tests only; it comes before android-all on the test class
 * path). The framework's EGL is native and javax classes are not instrumented by Robolectric, so a
 * render thread could not make a context. Here every call succeeds: a display, one config, a
 * context and window surfaces are plain handles; nothing is drawn.
 */
public abstract class EGLContext {
    /**
     * It implements only EGL10, so a cast to EGL11 fails.
     */
    private static final EGL EGL_INSTANCE = (EGL) Proxy.newProxyInstance(
            EGLContext.class.getClassLoader(), new Class<?>[]{EGL10.class}, (proxy, m, args) -> answer(proxy, m, args));

    public static EGL getEGL() {
        return EGL_INSTANCE;
    }

    public abstract GL getGL();

    /** Object's own methods, by identity, for both stand-ins. */
    private static Object identity(Object proxy, Method m, Object[] args, String name) {
        switch (m.getName()) {
            // Identity equality, so each handle equals only itself.
            case "equals": return proxy == args[0];
            case "hashCode": return System.identityHashCode(proxy);
            case "toString": return name;
            // Any other boolean call, such as eglMakeCurrent or eglSwapBuffers, reports success.
            default: return m.getReturnType() == boolean.class ? Boolean.TRUE : null;
        }
    }

    private static Object answer(Object proxy, Method m, Object[] args) {
        switch (m.getName()) {
            case "eglGetDisplay":
                return new EGLDisplay() { };
            // num_config is always 1, even when configs is null, which is how a caller asks only
            // for the count before filling an array.
            case "eglChooseConfig":
                ((int[]) args[4])[0] = 1;
                if (args[2] != null) ((EGLConfig[]) args[2])[0] = new EGLConfig() { };
                return true;
            case "eglGetConfigAttrib":
                // An RGB 888 config with a 16-bit depth buffer.
                int attribute = (Integer) args[2];
                ((int[]) args[3])[0] = attribute == EGL10.EGL_DEPTH_SIZE ? 16
                        : attribute == EGL10.EGL_STENCIL_SIZE || attribute == EGL10.EGL_ALPHA_SIZE ? 0 : 8;
                return true;
            case "eglCreateContext":
                // A fresh GL per context; its calls draw nothing.
                GL gl = (GL) Proxy.newProxyInstance(EGLContext.class.getClassLoader(), new Class<?>[]{GL10.class},
                        (p, glMethod, glArgs) -> identity(p, glMethod, glArgs, "GL10 stand-in"));
                return new EGLContext() {
                    @Override public GL getGL() { return gl; }
                };
            case "eglCreateWindowSurface":
            case "eglCreatePbufferSurface":
                return new EGLSurface() { };
            case "eglGetError":
                // Always success, so error checks after each call pass.
                return EGL10.EGL_SUCCESS;
            default:
                return identity(proxy, m, args, "EGL10 stand-in");
        }
    }
}
