/*
 * Common base for parsed responses, holding the numeric code and message; T is not used here and
 * only carries the payload type into ObjectResult and ListResult.
 */
package com.landaren.report;

import java.io.Serializable;

import org.jetbrains.annotations.NotNull;

public abstract class BaseResult<T> implements Serializable {
    public final int code;
    @NotNull
    public final String message;

    public BaseResult(int code, @NotNull String msg) {
        this.code = code;
        this.message = msg;
    }

    public final int getCode() {
        return this.code;
    }

    @NotNull
    public final String getMessage() {
        return this.message;
    }
}
