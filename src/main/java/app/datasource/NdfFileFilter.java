/*
 * Recognises package paths by their ".ndf" suffix and exposes fixed version and id numbers for
 * that format.
 */
package app.datasource;

import kotlin.text.StringsKt;

import org.jetbrains.annotations.Nullable;

public final class NdfFileFilter {
    public static final NdfFileFilter INSTANCE = new NdfFileFilter();

    public static final int NDF_VERSION = 2;
    public static final long NDF_ID = 2;
    public static final String NDF_SUFFIX = ".ndf";

    /**
     * 判断是否是ndf包
     */
    public final boolean isNdfFile(@Nullable String path) {
        if (path != null) {
            // The match is case-sensitive because ignoreCase is false: "a.ndf" passes, "a.NDF"
            // fails, and a null path gives false.
            return StringsKt.endsWith(path, NDF_SUFFIX, false);
        }
        return false;
    }
}
