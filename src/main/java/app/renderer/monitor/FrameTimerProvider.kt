/*
 * Hands out the MonitorHandler an implementer uses as its frame timer.
 */
package app.renderer.monitor

interface FrameTimerProvider {
    fun getFrameTimer(): MonitorHandler
}
