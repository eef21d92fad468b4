/*
 * Converts a value of type T into a non-null string.
 */
package app.log.format2;

import org.jetbrains.annotations.NotNull;

public interface Formatter<T> {
    @NotNull
    String format(T t);
}
