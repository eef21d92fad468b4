/*
 * Holds fixed constants for WebView caching and storage: a data path prefix, cache and databases
 * directory names, a cache size limit in bytes and a preference key name. The instance getters
 * only return these static values, so nothing here changes at run time.
 */
package app.webview;

import org.jetbrains.annotations.NotNull;

public final class WebCacheConfig {
    /**
     * A single shared instance lets callers reach the getters through an object.
     */
    public static final WebCacheConfig instance = new WebCacheConfig();

    @NotNull
    public static final String appDataPath = "/data/data/";

    @NotNull
    public static final String cacheDirName = "/cache";
    // 10 MB
    public static final int maxCacheSize = 10485760;
    @NotNull
    public static final String databasesDirName = "databases";
    @NotNull
    public static final String albumAccessKey = "is_access_album_allowed";

    /**
     * 10485760 is 10 * 1024 * 1024, so the limit counts binary megabytes.
     */
    public final int getMaxCacheSize() {
        return WebCacheConfig.maxCacheSize;
    }

    @NotNull
    public final String getCacheDirName() {
        return WebCacheConfig.cacheDirName;
    }

    @NotNull
    public final String getDatabasesDirName() {
        return WebCacheConfig.databasesDirName;
    }

    @NotNull
    public final String getAppDataPath() {
        return WebCacheConfig.appDataPath;
    }

    @NotNull
    public final String getAlbumAccessKey() {
        return WebCacheConfig.albumAccessKey;
    }

}
