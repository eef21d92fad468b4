package graphics.renderer.bypass

/**
 * Hands out editors whose committed values reach the render passes on a following frame.
 */
interface BypassProvider {
    /**
     * Values committed through this editor take effect on a following frame, never on the current
     * one.
     */
    val bypassEditor: BypassStore.BypassEditor
}
