/*
 * Unchecked exception that carries only an optional message.
 */
package push;

import org.jetbrains.annotations.Nullable;

public final class PushException extends RuntimeException {
    public PushException(@Nullable String message) {
        super(message);
    }
}
