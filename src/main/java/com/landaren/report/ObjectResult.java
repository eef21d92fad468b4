/*
 * Result carrying a code, a message and one parsed payload, which is null when the response had no
 * usable data object.
 */
package com.landaren.report;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ObjectResult<T> extends BaseResult<T> {
    @Nullable
    public final T data;

    public ObjectResult(int code, @NotNull String msg, @Nullable T data) {
        super(code, msg);
        this.data = data;
    }

    @Nullable
    public final T getData() {
        return this.data;
    }
}
