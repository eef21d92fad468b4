/*
 * Defines an IOException for JSON errors; the constructors that take a cause attach it through
 * initCause, and the one taking only a cause leaves the message null.
 */
package json.stream;

import java.io.IOException;

public final class JsonException extends IOException {

    public static final long serialVersionUID = 1L;

    public JsonException(String message) {
        super(message);
    }

    public JsonException(String message, Throwable cause) {
        super(message);
        initCause(cause);
    }

    public JsonException(Throwable cause) {
        initCause(cause);
    }
}
