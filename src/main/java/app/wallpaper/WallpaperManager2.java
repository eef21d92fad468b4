/*
 * Static facade over two stores: WallpaperInfoMap for wallpaper info and VideoPathConfig for video
 * paths. init2 must run before any other method, because every method reaches the static infoMap
 * or pathMap fields it assigns. The static helpers taking a mask and an unused Object fill in
 * defaulted arguments when a bit is set, then call the matching instance method.
 */
package app.wallpaper;

import android.annotation.SuppressLint;
import android.content.Context;

import app.log.Logger;
import app.util2.AppUtils;

import com.landaren.videowallpaper.data.infomap.WallpaperInfo;
import com.landaren.videowallpaper.data.infomap.WallpaperInfoMap;
import com.landaren.videowallpaper.data.pathmap.VideoPathConfig;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.Unit;

import java.lang.ref.WeakReference;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class WallpaperManager2 {
    public static final WallpaperManager2 INSTANCE = new WallpaperManager2();
    /**
     * Holds only the application context and does not keep it alive.
     */
    public static WeakReference<Context> contextRef;
    @SuppressLint("StaticFieldLeak")
    public static WallpaperInfoMap infoMap;
    public static VideoPathConfig pathMap;


    /**
     * Both stores are released, but the fields keep their objects, so later calls still reach the
     * released instances.
     */
    public final void release() {
        pathMap.release();
        infoMap.release();
    }

    public final void init2(@NotNull Context context, boolean isService) {
        Intrinsics.checkNotNullParameter(context, "context");
        String process = AppUtils.getProcessName(context);
        Logger.INSTANCE.log("init() called with: context = " + context + ", isService = " + isService + ", process = " + process);

        // Each store gets the application context, not the passed context.
        contextRef = new WeakReference<>(context.getApplicationContext());
        infoMap = new WallpaperInfoMap(context.getApplicationContext(), isService);
        // The path config is fully initialised before it is published to pathMap, so pathMap never
        // holds an uninitialised config.
        final VideoPathConfig config = new VideoPathConfig();
        config.init(context.getApplicationContext(), isService);
        pathMap = config;
    }

    public static void init2(WallpaperManager2 manager, Context context, boolean isService, int mask, Object unused) {
        // Bit 2 marks isService, the second argument, as omitted; it then defaults to false.
        if ((mask & 2) != 0) {
            isService = false;
        }
        manager.init2(context, isService);
    }

    @Nullable
    public final String getVideoPath(@NotNull String theme, @NotNull String state, @NotNull String sharpness, boolean isRelaxWallpaper) {
        Intrinsics.checkNotNullParameter(theme, "theme");
        Intrinsics.checkNotNullParameter(state, "state");
        Intrinsics.checkNotNullParameter(sharpness, "sharpness");
        // The lookup goes to pathMap.query2 with the arguments in the same order; a null result is
        // passed back unchanged.
        return pathMap.query2(theme, state, sharpness, isRelaxWallpaper);
    }

    public static String getVideoPath(WallpaperManager2 manager, String theme, String state, String sharpness, boolean isRelaxWallpaper, int mask, Object unused) {
        // Bit 8 corresponds to isRelaxWallpaper, the fourth argument after theme, state and
        // sharpness.
        if ((mask & 8) != 0) {
            isRelaxWallpaper = false;
        }
        return manager.getVideoPath(theme, state, sharpness, isRelaxWallpaper);
    }

    public final void putVideoPath(@NotNull String theme, @NotNull String state, @NotNull String sharpness, boolean isRelaxWallpaper, @NotNull String path) {
        Intrinsics.checkNotNullParameter(theme, "theme");
        Intrinsics.checkNotNullParameter(state, "state");
        Intrinsics.checkNotNullParameter(sharpness, "sharpness");
        Intrinsics.checkNotNullParameter(path, "path");
        // insert2 takes path before isRelaxWallpaper, the reverse of this method's order.
        pathMap.insert2(theme, state, sharpness, path, isRelaxWallpaper);
    }

    public static void putVideoPath(WallpaperManager2 manager, String theme, String state, String sharpness, boolean isRelaxWallpaper, String path, int mask, Object unused) {
        // As in getVideoPath, bit 8 defaults isRelaxWallpaper to false; path, the fifth argument,
        // has no default.
        if ((mask & 8) != 0) {
            isRelaxWallpaper = false;
        }
        manager.putVideoPath(theme, state, sharpness, isRelaxWallpaper, path);
    }

    public final boolean requestInfoUpdate(@Nullable Function0<Unit> callback) {
        // Returns whatever infoMap.sync reports; the callback may be null.
        return infoMap.sync(callback);
    }

    public static boolean requestInfoUpdate(WallpaperManager2 manager, Function0 callback, int mask, Object unused) {
        if ((mask & 1) != 0) {
            callback = null;
        }
        return manager.requestInfoUpdate(callback);
    }

    @Nullable
    public final WallpaperInfo getWallpaperInfo(@NotNull String id) {
        Intrinsics.checkNotNullParameter(id, "id");
        return infoMap.getInfo(id);
    }

    public final boolean putWallpaperInfo(@NotNull String id, @NotNull WallpaperInfo info) {
        Intrinsics.checkNotNullParameter(id, "id");
        Intrinsics.checkNotNullParameter(info, "info");
        return infoMap.putInfo(id, info);
    }

    public final void registerPathCallback(@Nullable Function0<Unit> callback) {
        // The callback goes to pathMap.sync2; unlike requestInfoUpdate, nothing is returned.
        pathMap.sync2(callback);
    }

    public static void registerPathCallback$default(WallpaperManager2 manager, Function0 callback, int mask, Object unused) {
        // Bit 1 marks the callback as omitted, so it becomes null.
        if ((mask & 1) != 0) {
            callback = null;
        }
        manager.registerPathCallback(callback);
    }

    @NotNull
    public final WallpaperInfoMap getInfoMap() {
        return infoMap;
    }

    @NotNull
    public final VideoPathConfig getPathConfig() {
        return pathMap;
    }
}
