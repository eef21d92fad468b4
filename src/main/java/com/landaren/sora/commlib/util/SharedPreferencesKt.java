/*
 * Static helpers over SharedPreferences. Each put method opens an editor, writes one key and
 * applies it; the commit variants write synchronously instead. Each get method reads with a
 * default. The two-argument getters go through a $default bridge whose mask bit 2 replaces the
 * passed default with a fixed one, so those fallbacks are false, -1, -1L, -1.0f and the empty
 * string.
 */
package com.landaren.sora.commlib.util;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;

import kotlin.jvm.JvmOverloads;
import kotlin.jvm.internal.Intrinsics;

import java.util.Set;

/**
 * 扩展SharedPreferences,简化读写操作
 */
public final class SharedPreferencesKt {

public static final void putBoolean(@org.jetbrains.annotations.NotNull SharedPreferences sp, @org.jetbrains.annotations.NotNull String key, boolean value) {
    Intrinsics.checkNotNullParameter(sp, "<this>");
    Intrinsics.checkNotNullParameter(key, "key");
    // apply updates the in-memory map at once and writes to disk in the background, returning no
    // result.
    sp.edit().putBoolean(key, value).apply();
}

@JvmOverloads
public static final boolean getBoolean(@org.jetbrains.annotations.NotNull SharedPreferences sp, @org.jetbrains.annotations.NotNull String key) {
    Intrinsics.checkNotNullParameter(sp, "<this>");
    Intrinsics.checkNotNullParameter(key, "key");
    // With mask 2 the bridge replaces this false with its own false, so a missing key reads as
    // false.
    return getBoolean$default(sp, key, false, 2, null);
}

// mask的第2位为1时使用默认值
public static boolean getBoolean$default(SharedPreferences sharedPreferences, String key, boolean defaultValue, int mask, Object handler) {
    // Bit value 2 marks the defaultValue argument as not supplied, so the fixed default replaces
    // it.
    if ((mask & 2) != 0) {
        defaultValue = false;
    }
    return getBoolean(sharedPreferences, key, defaultValue);
}

@JvmOverloads
public static final boolean getBoolean(@org.jetbrains.annotations.NotNull SharedPreferences sp, @org.jetbrains.annotations.NotNull String key, boolean defaultValue) {
    Intrinsics.checkNotNullParameter(sp, "<this>");
    Intrinsics.checkNotNullParameter(key, "key");
    // Android throws ClassCastException when the key holds a value of another type.
    return sp.getBoolean(key, defaultValue);
}

public static final void putInt(@org.jetbrains.annotations.NotNull SharedPreferences sp, @org.jetbrains.annotations.NotNull String key, int value) {
    Intrinsics.checkNotNullParameter(sp, "<this>");
    Intrinsics.checkNotNullParameter(key, "key");
    // Asynchronous like putBoolean; commitInt is the blocking counterpart.
    sp.edit().putInt(key, value).apply();
}

/**
 * The suppression silences the lint warning about using commit instead of apply.
 */
@SuppressLint({"ApplySharedPref"})
public static final void commitInt(@org.jetbrains.annotations.NotNull SharedPreferences sp, @org.jetbrains.annotations.NotNull String key, int value) {
    Intrinsics.checkNotNullParameter(sp, "<this>");
    Intrinsics.checkNotNullParameter(key, "key");
    // commit blocks until the value is written to disk; its boolean success result is ignored
    // here.
    sp.edit().putInt(key, value).commit();
}

@JvmOverloads
public static final int getInt(@org.jetbrains.annotations.NotNull SharedPreferences sp, @org.jetbrains.annotations.NotNull String key) {
    Intrinsics.checkNotNullParameter(sp, "<this>");
    Intrinsics.checkNotNullParameter(key, "key");
    // Example: a missing key returns -1, not the 0 passed here, because mask 2 makes the bridge
    // substitute -1.
    return getInt$default(sp, key, 0, 2, null);
}

public static int getInt$default(SharedPreferences sharedPreferences, String key, int defaultValue, int mask, Object handler) {
    if ((mask & 2) != 0) {
        // The fixed default for ints is -1, so callers cannot tell a stored -1 from a missing key.
        defaultValue = -1;
    }
    return getInt(sharedPreferences, key, defaultValue);
}

@JvmOverloads
public static final int getInt(@org.jetbrains.annotations.NotNull SharedPreferences sp, @org.jetbrains.annotations.NotNull String key, int defaultValue) {
    Intrinsics.checkNotNullParameter(sp, "<this>");
    Intrinsics.checkNotNullParameter(key, "key");
    // Returns defaultValue when the key is absent; a stored value of another type throws, as in
    // getBoolean.
    return sp.getInt(key, defaultValue);
}

public static final void putLong(@org.jetbrains.annotations.NotNull SharedPreferences sp, @org.jetbrains.annotations.NotNull String key, long value) {
    Intrinsics.checkNotNullParameter(sp, "<this>");
    Intrinsics.checkNotNullParameter(key, "key");
    sp.edit().putLong(key, value).apply();
}

@JvmOverloads
public static final long getLong(@org.jetbrains.annotations.NotNull SharedPreferences sp, @org.jetbrains.annotations.NotNull String key) {
    Intrinsics.checkNotNullParameter(sp, "<this>");
    Intrinsics.checkNotNullParameter(key, "key");
    // As with getInt, the 0L passed here is replaced, so a missing key reads as -1.
    return getLong$default(sp, key, 0L, 2, null);
}

public static long getLong$default(SharedPreferences sharedPreferences, String key, long defaultValue, int mask, Object handler) {
    if ((mask & 2) != 0) {
        // The int literal -1 widens to -1L.
        defaultValue = -1;
    }
    return getLong(sharedPreferences, key, defaultValue);
}

@JvmOverloads
public static final long getLong(@org.jetbrains.annotations.NotNull SharedPreferences sp, @org.jetbrains.annotations.NotNull String key, long defaultValue) {
    Intrinsics.checkNotNullParameter(sp, "<this>");
    Intrinsics.checkNotNullParameter(key, "key");
    return sp.getLong(key, defaultValue);
}

public static final void putFloat(@org.jetbrains.annotations.NotNull SharedPreferences sp, @org.jetbrains.annotations.NotNull String key, float value) {
    Intrinsics.checkNotNullParameter(sp, "<this>");
    Intrinsics.checkNotNullParameter(key, "key");
    sp.edit().putFloat(key, value).apply();
}

@JvmOverloads
public static final float getFloat(@org.jetbrains.annotations.NotNull SharedPreferences sp, @org.jetbrains.annotations.NotNull String key) {
    Intrinsics.checkNotNullParameter(sp, "<this>");
    Intrinsics.checkNotNullParameter(key, "key");
    // The 0.0f is replaced by -1.0f in the bridge, so a missing key reads as -1.0.
    return getFloat$default(sp, key, 0.0f, 2, null);
}

public static float getFloat$default(SharedPreferences sharedPreferences, String key, float defaultValue, int mask, Object handler) {
    if ((mask & 2) != 0) {
        defaultValue = -1.0f;
    }
    return getFloat(sharedPreferences, key, defaultValue);
}

@JvmOverloads
public static final float getFloat(@org.jetbrains.annotations.NotNull SharedPreferences sp, @org.jetbrains.annotations.NotNull String key, float defaultValue) {
    Intrinsics.checkNotNullParameter(sp, "<this>");
    Intrinsics.checkNotNullParameter(key, "key");
    return sp.getFloat(key, defaultValue);
}

public static final void putString(@org.jetbrains.annotations.NotNull SharedPreferences sp, @org.jetbrains.annotations.NotNull String key, @org.jetbrains.annotations.Nullable String value) {
    Intrinsics.checkNotNullParameter(sp, "<this>");
    Intrinsics.checkNotNullParameter(key, "key");
    // The editor treats a null value as removing the key.
    sp.edit().putString(key, value).apply();
}

@SuppressLint({"ApplySharedPref"})
public static final void commitString(@org.jetbrains.annotations.NotNull SharedPreferences sp, @org.jetbrains.annotations.NotNull String key, @org.jetbrains.annotations.Nullable String value) {
    Intrinsics.checkNotNullParameter(sp, "<this>");
    Intrinsics.checkNotNullParameter(key, "key");
    // Synchronous counterpart of putString; the commit result is discarded.
    sp.edit().putString(key, value).commit();
}

@JvmOverloads
@org.jetbrains.annotations.NotNull
public static final String getString(@org.jetbrains.annotations.NotNull SharedPreferences sp, @org.jetbrains.annotations.NotNull String key) {
    Intrinsics.checkNotNullParameter(sp, "<this>");
    Intrinsics.checkNotNullParameter(key, "key");
    // The null passed here never reaches getString, because mask 2 swaps in the empty string that
    // the non-null check on defaultValue requires.
    return getString$default(sp, key, null, 2, null);
}

public static String getString$default(SharedPreferences sharedPreferences, String key, String defaultValue, int mask, Object handler) {
    if ((mask & 2) != 0) {
        // The empty string keeps getString's non-null contract when the key is missing.
        defaultValue = "";
    }
    return getString(sharedPreferences, key, defaultValue);
}

@JvmOverloads
@org.jetbrains.annotations.NotNull
public static final String getString(@org.jetbrains.annotations.NotNull SharedPreferences sp, @org.jetbrains.annotations.NotNull String key, @org.jetbrains.annotations.NotNull String defaultValue) {
    Intrinsics.checkNotNullParameter(sp, "<this>");
    Intrinsics.checkNotNullParameter(key, "key");
    Intrinsics.checkNotNullParameter(defaultValue, "defaultValue");
    String result = sp.getString(key, defaultValue);
    // Turns a null result into the empty string so the non-null return holds.
    return result == null ? "" : result;
}

public static final void remove(@org.jetbrains.annotations.NotNull SharedPreferences sp, @org.jetbrains.annotations.NotNull String key) {
    Intrinsics.checkNotNullParameter(sp, "<this>");
    Intrinsics.checkNotNullParameter(key, "key");
    // Removal is applied asynchronously like the put methods.
    sp.edit().remove(key).apply();
}

public static final void clear(@org.jetbrains.annotations.NotNull SharedPreferences sp) {
    Intrinsics.checkNotNullParameter(sp, "<this>");
    // Removes every key in this preferences file, applied asynchronously.
    sp.edit().clear().apply();
}

public static final void putStringSet(@org.jetbrains.annotations.NotNull SharedPreferences sp, @org.jetbrains.annotations.NotNull String key, @org.jetbrains.annotations.NotNull Set<String> set) {
    Intrinsics.checkNotNullParameter(sp, "<this>");
    Intrinsics.checkNotNullParameter(key, "key");
    // A null set is rejected before the editor is opened.
    Intrinsics.checkNotNullParameter(set, "values");
    sp.edit().putStringSet(key, set).apply();
}
}
