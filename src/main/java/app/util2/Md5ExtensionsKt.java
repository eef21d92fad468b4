/*
 * Offers static shortcuts that hand a File or a String to the Md5Util singleton and return its
 * lowercase hex MD5 digest. For a missing file the result is an empty string, as Md5Util returns.
 */
package app.util2;

import kotlin.jvm.internal.Intrinsics;

import java.io.File;
import java.security.NoSuchAlgorithmException;

import org.jetbrains.annotations.NotNull;

public final class Md5ExtensionsKt {
    @NotNull
    public static final String getFileMd5(@NotNull File $this$fileMd5) {
        Intrinsics.checkNotNullParameter($this$fileMd5, "$this$getFileMd5");
        return Md5Util.INSTANCE.getFileMd5($this$fileMd5);
    }

    @NotNull
    public static final String md5(@NotNull String str) throws NoSuchAlgorithmException {
        Intrinsics.checkNotNullParameter(str, "$this$md5");
        return Md5Util.INSTANCE.md5(str);
    }
}
