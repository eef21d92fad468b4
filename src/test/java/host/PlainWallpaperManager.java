package host;

import android.app.WallpaperManager;

import org.robolectric.annotation.Implements;

/**
 * Host part: in place of Robolectric 4.18.1's own WallpaperManager shadow, which names the API 36 class
 * WallpaperDescription and so fails to load on SDK 35, the framework's WallpaperManager runs as it is.
 */
@Implements(WallpaperManager.class)
public class PlainWallpaperManager {
}
