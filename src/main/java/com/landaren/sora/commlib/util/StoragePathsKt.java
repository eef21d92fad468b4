/*
 * Returns the app's cache or files directory path. When external storage is mounted it prefers the
 * app-specific external directory and falls back to the internal one. Both methods read the
 * application from AppContextHolder and never return null; in the unmounted branch a missing
 * internal directory yields the empty string.
 */
package com.landaren.sora.commlib.util;

import android.os.Environment;

import kotlin.jvm.internal.Intrinsics;

import java.io.File;

public final class StoragePathsKt {

/**
 * 获取当前应用外部还是内部文件夹路径的更为精细的方案，全局视角的，而不是具体getExternalCacheDir 业务侧的
 */
@org.jetbrains.annotations.NotNull
public static final String getExternalCacheDirPath() {
            // The storage state is compared as a string against MEDIA_MOUNTED, so read-only and
            // all other states take the internal branch.
            if (Intrinsics.areEqual(Environment.getExternalStorageState(), Environment.MEDIA_MOUNTED)) {
            File externalCacheDir = AppContextHolder.getApplication().getExternalCacheDir();
            String path = null;
            // getExternalCacheDir can still return null, and then the internal cacheDir path is
            // used.
            if (externalCacheDir == null) {
            path = null;
        } else {
            path = externalCacheDir.getPath();
        }
            if (path == null) {
            path = AppContextHolder.getApplication().getCacheDir().getPath();
        }

            Intrinsics.checkNotNullExpressionValue(path, "{\n" +
            "        APPLICATION.externalCacheDir?.path ?: APPLICATION.cacheDir.path\n" +
            "    }");
            return path;
        } else {
            File cacheDir = AppContextHolder.getApplication().getCacheDir();
            String path = cacheDir == null ? null : cacheDir.getPath();
            if (path == null) {
            path = "";
        }

        return path;
        }
        }

/**
 * 获取当前应用外部还是内部文件夹路径的更为精细的方案，全局视角的，而不是具体getExternalFilesDir 业务侧的
 */
@org.jetbrains.annotations.NotNull
public static final String getExternalFilesDirPath() {
            if (Intrinsics.areEqual(Environment.getExternalStorageState(), Environment.MEDIA_MOUNTED)) {
            // Passing null asks for the root of the app's external files directory rather than a
            // typed subfolder.
            File externalFilesDir = AppContextHolder.getApplication().getExternalFilesDir(null);
            String path = null;
            if (externalFilesDir == null) {
            path = null;
        } else {
            path = externalFilesDir.getPath();
        }
            if (path == null) {
            path = AppContextHolder.getApplication().getFilesDir().getPath();
        }

            Intrinsics.checkNotNullExpressionValue(path, "{\n" +
            "        APPLICATION.getExternalFilesDir(null)?.path ?: APPLICATION.filesDir.path\n" +
            "    }");
            return path;
        } else {
            File filesDir = AppContextHolder.getApplication().getFilesDir();
            String path = filesDir == null ? null : filesDir.getPath();
            // The empty string stands in for a missing files directory, keeping the return
            // non-null.
            if (path == null) {
            path = "";
        }

        return path;
        }
        }
}
