/*
 * Checked exception for player failures; its three constructors pass a message, a cause, or both
 * straight to Exception.
 */
package app.render;

import org.jetbrains.annotations.Nullable;

public final class PlayerException extends Exception {

    public PlayerException(@Nullable String message) {
        super(message);
    }

    public PlayerException(@Nullable String message, @Nullable Throwable cause) {
        super(message, cause);
    }

    public PlayerException(@Nullable Throwable cause) {
        super(cause);
    }
}
