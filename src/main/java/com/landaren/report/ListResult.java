/*
 * Result carrying a code, a message and a list of parsed items.
 */
package com.landaren.report;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public final class ListResult<T> extends BaseResult<T> {
    @NotNull
    public final List<T> items;

    public ListResult(int code, @NotNull String msg, @NotNull List<? extends T> data) {
        super(code, msg);
        // The cast widens List<? extends T> to List<T> unchecked; the list is stored by reference,
        // not copied.
        this.items = (List<T>) data;
    }

    @NotNull
    public final List<T> getItems() {
        return this.items;
    }
}
