package app.gl

/**
 * Any failure inside the renderer: processor lifecycle, GL map and bypass data, filters and event
 * callbacks all report through this type.
 */
class RendererException : RuntimeException {
    constructor(message: String) : super(message)
    constructor(message: String, cause: Throwable) : super(message, cause)
    /**
     * With only a cause, the message becomes cause.toString().
     */
    constructor(cause: Throwable) : super(cause)
}
