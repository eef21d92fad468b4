package app.datasource;

import i.k3.b0;

import m.c.a.e_2;

public final class NdfFileFilter {
    public static final NdfFileFilter INSTANCE = new NdfFileFilter();

    /**
     * Package format version and id constants for ndf files.
     */
    public static final int NDF_VERSION = 2;
    public static final long NDF_ID = 2;
    public static final String NDF_SUFFIX = ".ndf";

    /**
     * 判断是否是ndf包
     */
    public final boolean isNdfFile(@e_2 String path) {
        if (path != null) {
            // Suffix match; false here is the ignoreCase flag, so ".NDF" does not match.
            return b0.b(path, NDF_SUFFIX, false, 2, null);
        }
        return false;
    }
}
