/*
 * Provides Android context helpers for coroutine scopes, the live-wallpaper picker and a language
 * tag. lifecycleScopeOf goes through createLifecycleScope, which relies on getLifecycleOwner
 * walking the ContextWrapper base-context chain to find a LifecycleOwner. The two wallpaper
 * starters build the same picker intent, which preselects a service in this app's own package.
 * startWallpaperForResult delivers the outcome back to the activity under intentCode.
 * startWallpaper starts the picker only when some activity can handle the intent. getTrackLangName
 * turns the user's selected language into a language_country string.
 */
package app.video.binding;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;

import app.util2.LanguageManager;

import androidx.annotation.RestrictTo;
import androidx.annotation.MainThread;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleOwnerKt;

import kotlinx.coroutines.CoroutineScope;

import java.util.Locale;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ContextScope {
    /**
     * 获取对应context 对应的LifecycleScope
     */
    @NotNull
    public static final CoroutineScope lifecycleScopeOf(@NotNull Context context) {
        // Throws IllegalStateException when no LifecycleOwner is found, so callers must pass a
        // context that is, or wraps, one.
        return createLifecycleScope(context);
    }

    public static final void startWallpaperForResult(
            @NotNull Activity activity,
            @NotNull String serviceName,
            int intentCode) {

        Intent intent = new Intent();
        intent.setAction("android.service.wallpaper.CHANGE_LIVE_WALLPAPER");
        String packageName = activity.getPackageName();
        // The ComponentName pairs this app's package with serviceName, so serviceName must be the
        // class name of a wallpaper service declared in this app.
        intent.putExtra("android.service.wallpaper.extra.LIVE_WALLPAPER_COMPONENT", new ComponentName(packageName, serviceName));

        activity.startActivityForResult(intent, intentCode);
    }

    public static final void startWallpaper(
            @NotNull Context context,
            @NotNull String serviceName) {

        Intent intent = new Intent();
        intent.setAction("android.service.wallpaper.CHANGE_LIVE_WALLPAPER");
        String packageName = context.getPackageName();
        intent.putExtra("android.service.wallpaper.extra.LIVE_WALLPAPER_COMPONENT", new ComponentName(packageName, serviceName));
        // When no activity resolves the intent, the method returns without doing anything instead
        // of starting the picker.
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(intent);
        }
    }

    @NotNull
    public static final String getTrackLangName(@NotNull Context context) {
        // 先获取选择的语言，再取对应的Locale
        Locale preLocale = LanguageManager.getLocale(LanguageManager.getSelectedLanguage(context), context);
        // A Locale of zh-CN gives "zh_CN"; a locale with no country gives a trailing underscore,
        // such as "en_".
        return preLocale.getLanguage() + '_' + preLocale.getCountry();
    }

    /**
     * 沿ContextWrapper链向下查找LifecycleOwner，找不到时返回null
     */
    @Nullable
    public static final LifecycleOwner getLifecycleOwner(@NotNull Context context) {
        // A context that is not a ContextWrapper skips the loop and yields null.
        ContextWrapper mContext = context instanceof ContextWrapper ? (ContextWrapper) context : null;
        while (mContext != null) {
            if (mContext instanceof LifecycleOwner) {
                return (LifecycleOwner) mContext;
            }
            // Unwraps one level at a time, so an owner nested under several wrappers is still
            // found; a base that is not a wrapper ends the walk.
            Context baseContext = mContext.getBaseContext();
            mContext = baseContext instanceof ContextWrapper ? (ContextWrapper) baseContext : null;
        }
        return null;
    }

    @SuppressLint("RestrictedApi")
    @MainThread
    @RestrictTo(RestrictTo.Scope.LIBRARY)
    @NotNull
    public static final CoroutineScope createLifecycleScope(@NotNull Context context) {
        LifecycleOwner lifecycleOwner = getLifecycleOwner(context);
        if (lifecycleOwner == null) {
            throw new IllegalStateException("error,can not get lifecycleOwner here");
        }
        // Coroutines launched in this scope are cancelled when the owner's lifecycle is destroyed.
        return LifecycleOwnerKt.getLifecycleScope(lifecycleOwner);
    }
}
