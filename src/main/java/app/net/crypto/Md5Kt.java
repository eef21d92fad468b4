/*
 * Static shortcut that hashes a string through the shared Md5Hasher instance.
 */
package app.net.crypto;

import androidx.annotation.NonNull;

public final class Md5Kt {
    @NonNull
    public static final String md5(@NonNull String str) {
        return Md5Hasher.instance.md5(str);
    }
}
