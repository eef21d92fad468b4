/*
 * An unchecked API error that carries a numeric code, a message that is also passed to
 * RuntimeException, and a sub-code.
 */
package app.net.error;

import kotlin.jvm.internal.DefaultConstructorMarker;

import org.jetbrains.annotations.NotNull;

public final class ApiException extends RuntimeException {

    public final int code;

    @NotNull
    public final String errorMessage;

    public final int subCode;

    public ApiException(int code, @NotNull String errorMessage, int subCode) {
        super(errorMessage);
        this.code = code;
        this.errorMessage = errorMessage;
        this.subCode = subCode;
    }

    /**
     * Fills in defaults from mask: value 2 replaces errorMessage with an empty string and value 4
     * replaces subCode with 0. For example, mask 6 gives (code, "", 0).
     */
    public ApiException(int code, String errorMessage, int subCode, int mask, DefaultConstructorMarker marker) {
        this(code, (mask & 2) != 0 ? "" : errorMessage, (mask & 4) != 0 ? 0 : subCode);
    }

    public final int getCode() {
        return this.code;
    }

    @NotNull
    public final String getErrorMessage() {
        return this.errorMessage;
    }

    public final int getSubCode() {
        return this.subCode;
    }

}
