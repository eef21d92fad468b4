package app.pagestatus

/**
 * Failure is the state that starts a (re)load and shows the progress; Loading shows a blank page.
 */
enum class LoadingState {
    Loading, Failure
}

/**
 * Config of a loading status: its state plus the image, text and retry action of TabCallbacks.
 */
class LoadingConfig private constructor() : TabCallbacks {

    /**
     * Loading is the default, and PageStatusView shows no progress for it.
     */
    var state: LoadingState = LoadingState.Loading

    private var image: ImageConfig? = null
    private var text: TextConfig? = null
    private var retry: (() -> Unit)? = null

    companion object {
        /**
         * create takes a receiver lambda, build a plain parameter; both return a new config.
         */
        fun create(body: LoadingConfig.() -> Unit): LoadingConfig {
            return LoadingConfig().apply(body)
        }

        fun build(body: (LoadingConfig) -> Unit): LoadingConfig {
            return LoadingConfig().apply(body)
        }
    }

    /**
     * The TabCallbacks accessors hold the image, text and retry action; PageStatusView reads them
     * under these names.
     */
    override fun getClickListener(): ImageConfig? {
        return image
    }

    override fun setClickListener(listener: ImageConfig?) {
        image = listener
    }

    override fun setScrollListener(listener: TextConfig?) {
        text = listener
    }

    override fun setDismissAction(action: (() -> Unit)?) {
        retry = action
    }

    override fun getScrollListener(): TextConfig? {
        return text
    }

    override fun getDismissAction(): (() -> Unit)? {
        return retry
    }
}
