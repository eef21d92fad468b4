/*
 * Reads the channel and extra key-value data stored inside the installed APK file. Each lookup
 * first resolves the APK path from the context's ApplicationInfo and returns null when that path
 * is empty. Otherwise it hands a File to ApkExtraReader. The reader is called afresh on every
 * call, with no caching between calls.
 */
package app.apk;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.File;
import java.util.Map;

public final class ApkChannelUtils {

    @Nullable
    public static String getApkPath(@NonNull Context context) {
        String path = null;
        // Any failure while reading ApplicationInfo is swallowed and yields a null path, so
        // callers get null instead of an exception.
        try {
            final ApplicationInfo info = context.getApplicationInfo();
            if (info == null) {
                return null;
            }
            path = info.sourceDir;
        } catch (Throwable t) {

        }
        return path;
    }

    @Nullable
    public static String getApkExtra(@NonNull Context context, @NonNull String key) {
        final Map<String, String> extras = getApkExtras(context);
        if (extras == null) {
            return null;
        }
        // Null both when the APK has no extras and when the key is absent from them.
        return extras.get(key);
    }

    /**
     * 从apk包中获取渠道号，返回的渠道号可能为空
     */
    @Nullable
    public static String getChannel(@NonNull Context context) {
        // Passing null as the default means a missing channel comes back as null.
        return getChannelOrDefault(context, null);
    }

    /**
     * 从apk包中获取渠道号，如果在apk包中没有获取到渠道号，则返回默认渠道号
     */
    @Nullable
    public static String getChannelOrDefault(@NonNull final Context context, @NonNull final String defaultChannel) {
        // The default applies only when no channel info is found. If info exists but holds a null
        // channel, null is returned even with a non-null default.
        final ApkChannelInfo
                info
                = getChannelInfo(context);
        if (info == null) {
            return defaultChannel;
        }
        return info.getChannel();
    }

    @Nullable
    public static ApkChannelInfo getChannelInfo(@NonNull Context context) {
        final String sourceDir = getApkPath(context);
        if (TextUtils.isEmpty(sourceDir)) {
            return null;
        }
        return ApkExtraReader.readChannelInfo(new File(sourceDir));
    }

    @Nullable
    public static Map<String, String> getApkExtras(@NonNull Context context) {
        final String sourceDir = getApkPath(context);
        if (TextUtils.isEmpty(sourceDir)) {
            return null;
        }
        return ApkExtraReader.readExtras(new File(sourceDir));
    }

}
