/*
 * An immutable key/value row carrying an int type, which KvView maps to a text color.
 */
package app.wolf.info;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.DefaultConstructorMarker;

import org.jetbrains.annotations.NotNull;

public final class KvInfo {
    public final int type;
    @NotNull
    public final String key;
    @NotNull
    public final String value;

    public KvInfo(@NotNull String key, @NotNull String value, int type) {
        // A null key or value throws NullPointerException here, before any field is assigned.
        Intrinsics.checkNotNullParameter(key, "key");
        Intrinsics.checkNotNullParameter(value, "value");
        this.key = key;
        this.value = value;
        this.type = type;
    }

    // Default-argument constructor: type falls back to 1 when bit 4 of the mask is set.
    public KvInfo(String key, String value, int type, int mask, DefaultConstructorMarker marker) {
        // For example, mask 4 with type 7 gives type 1, while mask 0 keeps 7; other mask bits
        // change nothing, because key and value have no defaults.
        this(key, value, (mask & 4) != 0 ? 1 : type);
    }

    @NotNull
    public final String getKey() {
        return this.key;
    }

    public final int getType() {
        return this.type;
    }

    @NotNull
    public final String getValue() {
        return this.value;
    }

}
