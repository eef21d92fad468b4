/*
 * Callback interface whose single no-argument method signals that something has completed.
 */
package app.render;

public interface CompletionListener {
    void onComplete();

}
