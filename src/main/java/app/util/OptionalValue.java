/*
 * Holds either one value or none, with emptiness marked by a null field. Build instances through
 * of, which rejects null, through empty, which hands back the shared EMPTY instance, or through
 * ofNullable, which picks between the two. get throws on empty, while orElse and isPresent test
 * for a value without throwing.
 */
package app.util;

import java.util.NoSuchElementException;
import java.util.Objects;

public final class OptionalValue<T> {
    /**
     * Shared empty instance. empty casts it to any type argument, which is sound because it never
     * holds a value.
     */
    public static final OptionalValue<?> EMPTY = new OptionalValue<>();

    public final T value;

    public OptionalValue() {
        this.value = null;
    }

    public OptionalValue(T value){
        this.value = Objects.requireNonNull(value);
    }

    public static <T> OptionalValue<T> of(T value){
        return new OptionalValue<T>(value);
    }

    @SuppressWarnings("unchecked")
    public static<T> OptionalValue<T> empty() {
        return (OptionalValue<T>)EMPTY;
    }

    public static<T> OptionalValue<T> ofNullable(T value){
        return value == null ? empty() : of(value);
    }

    public T get(){
        if(value == null){
            throw new NoSuchElementException("No value present");
        }
        return value;
    }

    public T orElse(T other){
        return value != null ? value : other;
    }

    public boolean isPresent(){
        return value != null;
    }

    @Override
    public boolean equals(Object obj) {
        if(this == obj){
            return true;
        }
        if(!(obj instanceof OptionalValue)){
            return false;
        }
        OptionalValue<?> other = (OptionalValue<?>)obj;
        // Equality and hash depend only on the held value, so an instance made with the
        // no-argument constructor equals EMPTY.
        return Objects.equals(value, other.value);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(value);
    }

    @Override
    public String toString() {
        return value != null
                ? String.format("Optional[%s]", value)
                : "Optional.empty";
    }
}
