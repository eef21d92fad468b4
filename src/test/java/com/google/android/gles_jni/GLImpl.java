package com.google.android.gles_jni;

import javax.microedition.khronos.opengles.GL;

/**
 * Host stand-in (tests only; it comes before android-all on the test class path): EGL10's
 * EGL_NO_CONTEXT constant builds one, and the framework's class needs the device's native GL
 * library to load. It draws nothing; see the EGL stand-in, javax.microedition.khronos.egl.EGLContext.
 */
public class GLImpl implements GL {
}
