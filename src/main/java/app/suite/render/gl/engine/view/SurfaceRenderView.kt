/*
 * Connects a SurfaceView or a TextureView to RendererBase's window callbacks, so the renderer
 * learns when the surface appears, resizes and goes away. For a SurfaceView, the renderer
 * registers itself as the holder callback. For a TextureView, listener events are forwarded to it.
 */
package app.suite.render.gl.engine.view

import android.graphics.SurfaceTexture
import android.view.SurfaceView
import android.view.TextureView
import app.module.render.engine.core.surface.RendererBase

/**
 * The GL render thread of RendererBase bound to a SurfaceView's holder or a TextureView's
 * surface texture.
 */
class SurfaceRenderView private constructor() : RendererBase() {

    constructor(view: SurfaceView) : this() {
        view.holder.addCallback(this)
    }

    constructor(view: TextureView) : this() {
        view.surfaceTextureListener = object : TextureView.SurfaceTextureListener {
            override fun onSurfaceTextureAvailable(texture: SurfaceTexture, width: Int, height: Int) {
                // A new texture comes with its size, so the window is created first and then
                // sized.
                onWindowCreated(texture)
                onWindowResized(width, height)
            }

            override fun onSurfaceTextureSizeChanged(texture: SurfaceTexture, width: Int, height: Int) {
                onWindowResized(width, height)
            }

            override fun onSurfaceTextureDestroyed(texture: SurfaceTexture): Boolean {
                onWindowDestroyed()
                // Returning true lets the TextureView release the SurfaceTexture itself once the
                // renderer has dropped its window.
                return true
            }

            override fun onSurfaceTextureUpdated(texture: SurfaceTexture) {
            }
        }
    }
}
