package app.widget2;

/**
 * Hears the soft keyboard of a page through its KeyboardManager.
 */
public interface PageLifecycleListener {

    /**
     * Called when the keyboard shows, with its height in pixels, or hides, with height 0.
     */
    default void onKeyboardChanged(boolean visible, int height) {
    }
}
