/*
 * Callback interface that reports a change as a single boolean value.
 */
package app.render;

public interface StateListener {
    void onStateChange(boolean state);

}
