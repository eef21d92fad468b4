/*
 * Builds one shared HTTP proxy cache server on the first getProxy call and returns that same
 * instance afterwards. The server stores media in the videocache directory, caps the total at
 * MAX_CACHE_BYTES, and names files with UrlPathNameGenerator.
 */
package player.core.cache;

import com.danikula.videocache.HttpProxyCacheServer;

import app.util2.AppUtils;

import org.jetbrains.annotations.Nullable;

public final class ProxyCacheHolder {
    public static final ProxyCacheHolder INSTANCE = new ProxyCacheHolder();
    @Nullable
    public static HttpProxyCacheServer proxyCache;

    @Nullable
    public final HttpProxyCacheServer getProxy() {
        // The first call also creates the cache directory through getMediaCacheFile, before the
        // builder uses it.
        if (proxyCache == null) {
            HttpProxyCacheServer.Builder builder = new HttpProxyCacheServer.Builder(AppUtils.getApplication()).cacheDirectory(MediaCacheFiles.INSTANCE.getMediaCacheFile(MediaCacheFiles.CACHE_DIR_NAME));
            proxyCache = builder
                    .maxCacheSize(MediaCacheFiles.MAX_CACHE_BYTES)
                    .fileNameGenerator(new UrlPathNameGenerator())
                    .build();
        }
        return proxyCache;
    }
}
