/*
 * Holds one constant tag string, shared by any code that imports it.
 */
package app.looper;

public final class LooperTags {

    public static final String TAG = "MainLooperPresenter";
}
