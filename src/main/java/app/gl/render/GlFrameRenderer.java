/*
 * Declares a GLSurfaceView renderer that also exposes drawFrame, which takes a GL10 handle that
 * may be null.
 */
package app.gl.render;

import android.opengl.GLSurfaceView;

import org.jetbrains.annotations.Nullable;

import javax.microedition.khronos.opengles.GL10;

@kotlin.Deprecated(message = "replace with hoyorender")
public interface GlFrameRenderer extends GLSurfaceView.Renderer {
    /**
     * draw frame stages.
     */
    void drawFrame(@Nullable GL10 gl);
}
