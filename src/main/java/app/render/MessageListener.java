/*
 * Callback interface that passes along an optional text message.
 */
package app.render;

import org.jetbrains.annotations.Nullable;

public interface MessageListener {
    void onMessage(@Nullable String message);

}
