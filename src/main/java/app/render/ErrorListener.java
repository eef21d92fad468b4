/*
 * Callback interface that reports a failure through a non-null Exception.
 */
package app.render;

import org.jetbrains.annotations.NotNull;

public interface ErrorListener {

    void onError(@NotNull Exception e);

}
