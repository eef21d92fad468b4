package app.pagestatus

/**
 * The states a CommonPageStatusView can show, each carrying the config its status view reads.
 * DefaultStatus means the normal content.
 */
sealed class PageStatus<T>(val config: T) {

    class LoadingStatus(config: LoadingConfig) : PageStatus<LoadingConfig>(config)

    class EmptyStatus(config: TabCallbacks) : PageStatus<TabCallbacks>(config)

    class SimpleStatus(config: TabCallbacks) : PageStatus<TabCallbacks>(config)

    /**
     * PageStatusView only reads its config if the config implements TabCallbacks.
     */
    class GenericStatus(config: Any?) : PageStatus<Any?>(config)

    object DefaultStatus : PageStatus<Unit>(Unit)
}
