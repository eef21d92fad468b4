// Stand-in for AndroidVideoCache (com.danikula:videocache, not on Maven Central): only the members the app calls.
package com.danikula.videocache;

import java.io.File;

public interface CacheListener {
    void onCacheAvailable(File cacheFile, String url, int percentsAvailable);
}
