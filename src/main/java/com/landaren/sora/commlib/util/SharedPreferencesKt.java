package com.landaren.sora.commlib.util;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;

import i.b3.h_2;
import i.b3.w.Intrinsics;

import java.util.Set;

/**
 * 扩展SharedPreferences,简化读写操作
 */
public final class SharedPreferencesKt {

/**
 * Writes go through apply(), so the change is visible in memory at once but reaches disk
 * asynchronously; use the commit variants when the write must land before continuing.
 */
public static final void putBoolean(@m.c.a.NotNull SharedPreferences sp, @m.c.a.NotNull String key, boolean value) {
    Intrinsics.e(sp, "<this>");
    Intrinsics.e(key, "key");
    sp.edit().putBoolean(key, value).apply();
}

@h_2
public static final boolean getBoolean(@m.c.a.NotNull SharedPreferences sp, @m.c.a.NotNull String key) {
    Intrinsics.e(sp, "<this>");
    Intrinsics.e(key, "key");
    // Passes mask 2, so the false given here is replaced by the $default helper's own default,
    // which is also false.
    return getBoolean$default(sp, key, false, 2, null);
}

// mask的第2位为1时使用默认值
public static boolean getBoolean$default(SharedPreferences sharedPreferences, String key, boolean defaultValue, int mask, Object handler) {
    // Bit 2 of the mask means the caller omitted the default, so the helper's default replaces
    // whatever value was passed in.
    if ((mask & 2) != 0) {
        defaultValue = false;
    }
    return getBoolean(sharedPreferences, key, defaultValue);
}

@h_2
public static final boolean getBoolean(@m.c.a.NotNull SharedPreferences sp, @m.c.a.NotNull String key, boolean defaultValue) {
    Intrinsics.e(sp, "<this>");
    Intrinsics.e(key, "key");
    return sp.getBoolean(key, defaultValue);
}

public static final void putInt(@m.c.a.NotNull SharedPreferences sp, @m.c.a.NotNull String key, int value) {
    Intrinsics.e(sp, "<this>");
    Intrinsics.e(key, "key");
    sp.edit().putInt(key, value).apply();
}

/**
 * commit() writes synchronously and blocks the calling thread until the value is on disk.
 */
@SuppressLint({"ApplySharedPref"})
public static final void commitInt(@m.c.a.NotNull SharedPreferences sp, @m.c.a.NotNull String key, int value) {
    Intrinsics.e(sp, "<this>");
    Intrinsics.e(key, "key");
    sp.edit().putInt(key, value).commit();
}

@h_2
public static final int getInt(@m.c.a.NotNull SharedPreferences sp, @m.c.a.NotNull String key) {
    Intrinsics.e(sp, "<this>");
    Intrinsics.e(key, "key");
    // Mask 2 overrides the 0 passed here, so a missing key returns -1, not 0.
    return getInt$default(sp, key, 0, 2, null);
}

public static int getInt$default(SharedPreferences sharedPreferences, String key, int defaultValue, int mask, Object handler) {
    if ((mask & 2) != 0) {
        defaultValue = -1;
    }
    return getInt(sharedPreferences, key, defaultValue);
}

@h_2
public static final int getInt(@m.c.a.NotNull SharedPreferences sp, @m.c.a.NotNull String key, int defaultValue) {
    Intrinsics.e(sp, "<this>");
    Intrinsics.e(key, "key");
    return sp.getInt(key, defaultValue);
}

public static final void putLong(@m.c.a.NotNull SharedPreferences sp, @m.c.a.NotNull String key, long value) {
    Intrinsics.e(sp, "<this>");
    Intrinsics.e(key, "key");
    sp.edit().putLong(key, value).apply();
}

@h_2
public static final long getLong(@m.c.a.NotNull SharedPreferences sp, @m.c.a.NotNull String key) {
    Intrinsics.e(sp, "<this>");
    Intrinsics.e(key, "key");
    // Mask 2 overrides the 0L passed here, so a missing key returns -1.
    return getLong$default(sp, key, 0L, 2, null);
}

public static long getLong$default(SharedPreferences sharedPreferences, String key, long defaultValue, int mask, Object handler) {
    if ((mask & 2) != 0) {
        defaultValue = -1;
    }
    return getLong(sharedPreferences, key, defaultValue);
}

@h_2
public static final long getLong(@m.c.a.NotNull SharedPreferences sp, @m.c.a.NotNull String key, long defaultValue) {
    Intrinsics.e(sp, "<this>");
    Intrinsics.e(key, "key");
    return sp.getLong(key, defaultValue);
}

public static final void putFloat(@m.c.a.NotNull SharedPreferences sp, @m.c.a.NotNull String key, float value) {
    Intrinsics.e(sp, "<this>");
    Intrinsics.e(key, "key");
    sp.edit().putFloat(key, value).apply();
}

@h_2
public static final float getFloat(@m.c.a.NotNull SharedPreferences sp, @m.c.a.NotNull String key) {
    Intrinsics.e(sp, "<this>");
    Intrinsics.e(key, "key");
    // Mask 2 overrides the 0.0f passed here, so a missing key returns -1.0f.
    return getFloat$default(sp, key, 0.0f, 2, null);
}

public static float getFloat$default(SharedPreferences sharedPreferences, String key, float defaultValue, int mask, Object handler) {
    if ((mask & 2) != 0) {
        defaultValue = -1.0f;
    }
    return getFloat(sharedPreferences, key, defaultValue);
}

@h_2
public static final float getFloat(@m.c.a.NotNull SharedPreferences sp, @m.c.a.NotNull String key, float defaultValue) {
    Intrinsics.e(sp, "<this>");
    Intrinsics.e(key, "key");
    return sp.getFloat(key, defaultValue);
}

public static final void putString(@m.c.a.NotNull SharedPreferences sp, @m.c.a.NotNull String key, @m.c.a.Nullable String value) {
    Intrinsics.e(sp, "<this>");
    Intrinsics.e(key, "key");
    sp.edit().putString(key, value).apply();
}

@SuppressLint({"ApplySharedPref"})
public static final void commitString(@m.c.a.NotNull SharedPreferences sp, @m.c.a.NotNull String key, @m.c.a.Nullable String value) {
    Intrinsics.e(sp, "<this>");
    Intrinsics.e(key, "key");
    sp.edit().putString(key, value).commit();
}

@h_2
@m.c.a.NotNull
public static final String getString(@m.c.a.NotNull SharedPreferences sp, @m.c.a.NotNull String key) {
    Intrinsics.e(sp, "<this>");
    Intrinsics.e(key, "key");
    // The null passed here never reaches the three-argument overload, because mask 2 swaps it for
    // "".
    return getString$default(sp, key, null, 2, null);
}

public static String getString$default(SharedPreferences sharedPreferences, String key, String defaultValue, int mask, Object handler) {
    if ((mask & 2) != 0) {
        defaultValue = "";
    }
    return getString(sharedPreferences, key, defaultValue);
}

@h_2
@m.c.a.NotNull
public static final String getString(@m.c.a.NotNull SharedPreferences sp, @m.c.a.NotNull String key, @m.c.a.NotNull String defaultValue) {
    Intrinsics.e(sp, "<this>");
    Intrinsics.e(key, "key");
    Intrinsics.e(defaultValue, "defaultValue");
    String result = sp.getString(key, defaultValue);
    // A stored null, or a null from the platform, is turned into "", so callers never receive
    // null.
    return result == null ? "" : result;
}

public static final void remove(@m.c.a.NotNull SharedPreferences sp, @m.c.a.NotNull String key) {
    Intrinsics.e(sp, "<this>");
    Intrinsics.e(key, "key");
    sp.edit().remove(key).apply();
}

public static final void clear(@m.c.a.NotNull SharedPreferences sp) {
    Intrinsics.e(sp, "<this>");
    sp.edit().clear().apply();
}

public static final void putStringSet(@m.c.a.NotNull SharedPreferences sp, @m.c.a.NotNull String key, @m.c.a.NotNull Set<String> set) {
    Intrinsics.e(sp, "<this>");
    Intrinsics.e(key, "key");
    Intrinsics.e(set, "values");
    sp.edit().putStringSet(key, set).apply();
}
}
