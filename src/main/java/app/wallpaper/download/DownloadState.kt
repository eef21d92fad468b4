package app.wallpaper.download

/**
 * id and status are var and shared by all three states, so code can read them without checking the
 * subtype.
 */
sealed class DownloadState(
    open var id: String,
    open var status: DownloadButtonState
) {

    data class Downloaded(
        override var id: String,
        override var status: DownloadButtonState
    ) : DownloadState(id, status) {

        // Runs the given action for this state
        fun perform(action: () -> Unit) {
            action()
        }
    }

    data class Downloading(
        override var id: String,
        override var status: DownloadButtonState
    ) : DownloadState(id, status) {

        // Runs the given action for this state
        fun perform(action: () -> Unit) {
            action()
        }
    }

    data class Incomplete(
        override var id: String,
        override var status: DownloadButtonState
    ) : DownloadState(id, status) {

        // Runs the given action for this state
        fun perform(action: () -> Unit) {
            action()
        }
    }
}
