package app.exception

import app.gl.RendererException

/**
 * A renderer that lets callers receive the errors raised while it draws.
 */
interface ErrorHandlerRegistry {
    /**
     * The handler receives each RendererException the renderer reports.
     */
    fun registerErrorHandler(handler: (RendererException) -> Unit)
}
