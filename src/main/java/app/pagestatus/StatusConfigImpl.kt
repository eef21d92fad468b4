/*
 * Mutable holder for the TabCallbacks values used by the page-status helpers: an ImageConfig, a
 * TextConfig and an optional callback. Each getter returns exactly what its setter stored, and
 * null until it is set. Instances come only from build, which applies the caller's lambda to a
 * fresh object.
 */
package app.pagestatus

class StatusConfigImpl private constructor() : TabCallbacks {

    private var image: ImageConfig? = null
    private var text: TextConfig? = null
    private var retry: (() -> Unit)? =null

    companion object StatusConfigBuilder {
        fun build(body: (StatusConfigImpl)->Unit): StatusConfigImpl {
            return StatusConfigImpl().apply(body)
        }
    }

    override fun getClickListener(): ImageConfig? {
        return image
    }

    override fun setDismissAction(action: (() -> Unit)?) {
        retry = action
    }

    override fun setClickListener(listener: ImageConfig?) {
        image = listener
    }

    override fun setScrollListener(listener: TextConfig?) {
        text = listener
    }

    override fun getScrollListener(): TextConfig? {
        return text
    }

    override fun getDismissAction(): (() -> Unit)? {
        return retry
    }
}
