/*
 * Names cache files after the last path segment of the media URL, and falls back to the whole URL
 * string when it has no path.
 */
package player.core.cache;

import android.net.Uri;

import com.danikula.videocache.file.FileNameGenerator;

import app.log.Logger;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public final class UrlPathNameGenerator implements FileNameGenerator {

    @Override
    @NotNull
    public String generate(@NotNull String url) {
        Intrinsics.checkNotNullParameter(url, "url");
        Uri uri = Uri.parse(url);
        Intrinsics.checkNotNullExpressionValue(uri, "Uri.parse(url)");
        List<String> pathSegments = uri.getPathSegments();
        Intrinsics.checkNotNullExpressionValue(pathSegments, "uri.pathSegments");
        // Example: a URL whose path is /a/b/clip.mp4 gives clip.mp4, and any query is dropped
        // because it is not a path segment; URLs that end in the same segment get the same name.
        if (!pathSegments.isEmpty()) {
            url = pathSegments.get(pathSegments.size() - 1);
        }
        Logger.log("generate path:" + url);
        return url;
    }

}
