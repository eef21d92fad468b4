/*
 * Callback interface with one no-argument method signalling a start.
 */
package app.render;

public interface StartListener {
    void onStart();


}
