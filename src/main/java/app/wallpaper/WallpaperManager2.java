package app.wallpaper;

import android.annotation.SuppressLint;
import android.content.Context;

import app.log.Logger;
import app.util2.AppUtils;

import com.landaren.videowallpaper.data.infomap.WallpaperInfo;
import com.landaren.videowallpaper.data.infomap.WallpaperInfoMap;
import com.landaren.videowallpaper.data.pathmap.VideoPathConfig;

import i.b3.v.a;
import i.b3.w.k0;
import i.j2;

import java.lang.ref.WeakReference;

import m.c.a.d_2;
import m.c.a.e_2;

public final class WallpaperManager2 {
    public static final WallpaperManager2 INSTANCE = new WallpaperManager2();
    /**
     * Process-wide state set by init2; every other method reads infoMap or pathMap and fails
     * before init2 runs.
     */
    public static WeakReference<Context> contextRef;
    @SuppressLint("StaticFieldLeak")
    public static WallpaperInfoMap infoMap;
    public static VideoPathConfig pathMap;


    /**
     * Requires a prior init2; both fields are dereferenced without a null check.
     */
    public final void release() {
        pathMap.release();
        infoMap.release();
    }

    /**
     * The application context is stored, not the passed one, so an activity is not held past its
     * life. Calling again replaces both maps without releasing the old ones.
     */
    public final void init2(@d_2 Context context, boolean isService) {
        k0.e(context, "context");
        String process = AppUtils.getProcessName(context);
        Logger.INSTANCE.log("init() called with: context = " + context + ", isService = " + isService + ", process = " + process);

        contextRef = new WeakReference<>(context.getApplicationContext());
        infoMap = new WallpaperInfoMap(context.getApplicationContext(), isService);
        final VideoPathConfig config = new VideoPathConfig();
        config.init(context.getApplicationContext(), isService);
        pathMap = config;
    }

    /**
     * Bit 2 of mask means isService was left out and defaults to false.
     */
    public static void init2(WallpaperManager2 manager, Context context, boolean isService, int mask, Object unused) {
        if ((mask & 2) != 0) {
            isService = false;
        }
        manager.init2(context, isService);
    }

    @e_2
    public final String getVideoPath(@d_2 String theme, @d_2 String state, @d_2 String sharpness, boolean isRelaxWallpaper) {
        k0.e(theme, "theme");
        k0.e(state, "state");
        k0.e(sharpness, "sharpness");
        return pathMap.query2(theme, state, sharpness, isRelaxWallpaper);
    }

    /**
     * Bit 8 of mask means isRelaxWallpaper was left out and defaults to false.
     */
    public static String getVideoPath(WallpaperManager2 manager, String theme, String state, String sharpness, boolean isRelaxWallpaper, int mask, Object unused) {
        if ((mask & 8) != 0) {
            isRelaxWallpaper = false;
        }
        return manager.getVideoPath(theme, state, sharpness, isRelaxWallpaper);
    }

    public final void putVideoPath(@d_2 String theme, @d_2 String state, @d_2 String sharpness, boolean isRelaxWallpaper, @d_2 String path) {
        k0.e(theme, "theme");
        k0.e(state, "state");
        k0.e(sharpness, "sharpness");
        k0.e(path, "path");
        // Argument order differs from the method: path comes before isRelaxWallpaper.
        pathMap.insert2(theme, state, sharpness, path, isRelaxWallpaper);
    }

    public static void putVideoPath(WallpaperManager2 manager, String theme, String state, String sharpness, boolean isRelaxWallpaper, String path, int mask, Object unused) {
        if ((mask & 8) != 0) {
            isRelaxWallpaper = false;
        }
        manager.putVideoPath(theme, state, sharpness, isRelaxWallpaper, path);
    }

    public final boolean requestInfoUpdate(@e_2 a<j2> callback) {
        return infoMap.sync(callback);
    }

    /**
     * Bit 1 of mask means the callback was left out and becomes null.
     */
    public static boolean requestInfoUpdate(WallpaperManager2 manager, a callback, int mask, Object unused) {
        if ((mask & 1) != 0) {
            callback = (a) null;
        }
        return manager.requestInfoUpdate(callback);
    }

    @e_2
    public final WallpaperInfo getWallpaperInfo(@d_2 String id) {
        k0.e(id, "id");
        return infoMap.getInfo(id);
    }

    public final boolean putWallpaperInfo(@d_2 String id, @d_2 WallpaperInfo info) {
        k0.e(id, "id");
        k0.e(info, "info");
        return infoMap.putInfo(id, info);
    }

    /**
     * Passes the callback to the path config's sync2.
     */
    public final void registerPathCallback(@e_2 a<j2> callback) {
        pathMap.sync2(callback);
    }

    /**
     * Bit 1 of mask means the callback was left out and becomes null.
     */
    public static void registerPathCallback$default(WallpaperManager2 manager, a callback, int mask, Object unused) {
        if ((mask & 1) != 0) {
            callback = (a) null;
        }
        manager.registerPathCallback(callback);
    }

    @d_2
    public final WallpaperInfoMap getInfoMap() {
        return infoMap;
    }

    @d_2
    public final VideoPathConfig getPathConfig() {
        return pathMap;
    }
}
