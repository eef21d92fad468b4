/*
 * Resolves folders under the app's internal files directory for media caching, creating them when
 * they are missing. It also holds the cache folder name and the size cap that the proxy cache
 * uses.
 */
package player.core.cache;

import app.util2.AppUtils;
import app.log.Logger;

import kotlin.jvm.internal.Intrinsics;

import java.io.File;

import org.jetbrains.annotations.NotNull;

public final class MediaCacheFiles {
    public static final MediaCacheFiles INSTANCE = new MediaCacheFiles();

    @NotNull
    public static final String CACHE_DIR_NAME = "videocache";
    /**
     * 900 × 1024 × 1024 = 943,718,400 bytes, that is 900 MiB.
     */
    public static final long MAX_CACHE_BYTES = 943718400L;

    @NotNull
    public final File getMediaCacheFile(@NotNull String child) {
        Intrinsics.checkNotNullParameter(child, "child");
        File filesDir = AppUtils.getApplication().getFilesDir();
        Intrinsics.checkNotNullExpressionValue(filesDir, "APPLICATION.filesDir");
        // For child "videocache" the path is the files directory, a separator, then videocache; a
        // child that contains separators yields nested folders.
        String absolutePath = filesDir.getAbsolutePath() + File.separator.toString() + child;
        File file = new File(absolutePath);
        if (!file.exists()) {
            // The mkdirs result is not checked, so the File is returned whether or not creation
            // succeeded.
            file.mkdirs();
        }
        Logger.log("getMediaCacheFile:" + absolutePath);
        return file;
    }
}
