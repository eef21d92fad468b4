/*
 * Callback interface with one no-argument method signalling that preparation finished.
 */
package app.render;

public interface PreparedListener {
    void onPrepared();

}
