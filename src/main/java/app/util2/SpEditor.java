/*
 * Adds typed read and write helpers on SharedPreferences, which take the preferences object as
 * their first argument. The put methods call apply, which updates memory at once and writes to
 * disk in the background, while the Sync variants call commit, which blocks until the write
 * finishes. The two-argument getters go through the matching $default method, which swaps in a
 * fallback when bit 2 of the mask is set. For int, long and float that fallback is -1, not the 0
 * written at the call site.
 */
package app.util2;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

import java.util.Set;

public final class SpEditor {
    @NotNull
    public static final String getString(@NotNull SharedPreferences $this$getString, @NotNull String key) {
        // A missing key yields an empty string, since mask 2 makes getString$default use "".
        return getString$default($this$getString, key, (String) null, 2, (Object) null);
    }

    @NotNull
    public static final String getString(@NotNull SharedPreferences $this$getString, @NotNull String key, @NotNull String defaultValue) {
        Intrinsics.checkNotNullParameter($this$getString, "$this$getString");
        Intrinsics.checkNotNullParameter(key, "key");
        Intrinsics.checkNotNullParameter(defaultValue, "defaultValue");
        String str = $this$getString.getString(key, defaultValue);
        // Guards the platform-typed result so the method keeps its non-null contract; a null
        // becomes an empty string.
        return str == null ? "" : str;
    }

    public static final void putString(@NotNull SharedPreferences $this$put, @NotNull String key, @NotNull String value) {
        Intrinsics.checkNotNullParameter($this$put, "$this$put");
        Intrinsics.checkNotNullParameter(key, "key");
        Intrinsics.checkNotNullParameter(value, "value");
        $this$put.edit().putString(key, value).apply();
    }

    public static final boolean getBoolean(@NotNull SharedPreferences $this$getBoolean, @NotNull String key) {
        // Mask 2 makes getBoolean$default replace the passed value with false, so a missing key
        // reads as false.
        return getBoolean$default($this$getBoolean, key, false, 2, (Object) null);
    }

    public static final boolean getBoolean(@NotNull SharedPreferences $this$getBoolean, @NotNull String key, boolean defaultValue) {
        Intrinsics.checkNotNullParameter($this$getBoolean, "$this$getBoolean");
        Intrinsics.checkNotNullParameter(key, "key");
        return $this$getBoolean.getBoolean(key, defaultValue);
    }

    public static final void putBoolean(@NotNull SharedPreferences $this$put, @NotNull String key, boolean value) {
        Intrinsics.checkNotNullParameter($this$put, "$this$put");
        Intrinsics.checkNotNullParameter(key, "key");
        $this$put.edit().putBoolean(key, value).apply();
    }

    public static final float getFloat(@NotNull SharedPreferences $this$getFloat, @NotNull String key) {
        // Although 0.0F is passed, mask 2 makes getFloat$default replace it with -1.0F, so a
        // missing key reads as -1.0, not 0.
        return getFloat$default($this$getFloat, key, 0.0F, 2, (Object) null);
    }

    public static final float getFloat(@NotNull SharedPreferences $this$getFloat, @NotNull String key, float defaultValue) {
        Intrinsics.checkNotNullParameter($this$getFloat, "$this$getFloat");
        Intrinsics.checkNotNullParameter(key, "key");
        return $this$getFloat.getFloat(key, defaultValue);
    }

    public static final void putFloat(@NotNull SharedPreferences $this$put, @NotNull String key, float value) {
        Intrinsics.checkNotNullParameter($this$put, "$this$put");
        Intrinsics.checkNotNullParameter(key, "key");
        $this$put.edit().putFloat(key, value).apply();
    }

    public static final int getInt(@NotNull SharedPreferences $this$getInt, @NotNull String key) {
        // Trace: getInt(prefs, "k") with no "k" stored calls getInt$default(prefs, "k", 0, 2,
        // null); 2 & 2 is nonzero, so the default becomes -1 and -1 is returned.
        return getInt$default($this$getInt, key, 0, 2, (Object) null);
    }

    public static final int getInt(@NotNull SharedPreferences $this$getInt, @NotNull String key, int defaultValue) {
        Intrinsics.checkNotNullParameter($this$getInt, "$this$getInt");
        Intrinsics.checkNotNullParameter(key, "key");
        return $this$getInt.getInt(key, defaultValue);
    }

    /**
     * commit writes synchronously on the calling thread and its boolean result is dropped; the
     * annotation silences the lint check that prefers apply.
     */
    @SuppressLint({"ApplySharedPref"})
    public static final void putIntSync(@NotNull SharedPreferences $this$putSyn, @NotNull String key, int value) {
        Intrinsics.checkNotNullParameter($this$putSyn, "$this$putSyn");
        Intrinsics.checkNotNullParameter(key, "key");
        $this$putSyn.edit().putInt(key, value).commit();
    }

    @SuppressLint({"ApplySharedPref"})
    public static final void putStringSync(@NotNull SharedPreferences $this$putSyn, @NotNull String key, @NotNull String value) {
        Intrinsics.checkNotNullParameter($this$putSyn, "$this$putSyn");
        Intrinsics.checkNotNullParameter(key, "key");
        Intrinsics.checkNotNullParameter(value, "value");
        $this$putSyn.edit().putString(key, value).commit();
    }

    @SuppressLint({"ApplySharedPref"})
    public static final void putBooleanSync(@NotNull SharedPreferences $this$putSyn, @NotNull String key, boolean value) {
        Intrinsics.checkNotNullParameter($this$putSyn, "$this$putSyn");
        Intrinsics.checkNotNullParameter(key, "key");
        $this$putSyn.edit().putBoolean(key, value).commit();
    }

    public static final void putInt(@NotNull SharedPreferences $this$put, @NotNull String key, int value) {
        Intrinsics.checkNotNullParameter($this$put, "$this$put");
        Intrinsics.checkNotNullParameter(key, "key");
        $this$put.edit().putInt(key, value).apply();
    }

    public static final long getLong(@NotNull SharedPreferences $this$getLong, @NotNull String key) {
        // As with getInt, mask 2 turns the passed 0 into -1L, so a missing key reads as -1.
        return getLong$default($this$getLong, key, 0, 2, (Object) null);
    }

    public static final long getLong(@NotNull SharedPreferences $this$getLong, @NotNull String key, long defaultValue) {
        Intrinsics.checkNotNullParameter($this$getLong, "$this$getLong");
        Intrinsics.checkNotNullParameter(key, "key");
        return $this$getLong.getLong(key, defaultValue);
    }

    public static final void putLong(@NotNull SharedPreferences $this$put, @NotNull String key, long value) {
        Intrinsics.checkNotNullParameter($this$put, "$this$put");
        Intrinsics.checkNotNullParameter(key, "key");
        $this$put.edit().putLong(key, value).apply();
    }

    public static final void clear(@NotNull SharedPreferences $this$clear) {
        Intrinsics.checkNotNullParameter($this$clear, "$this$clear");
        // Removes every key in this preferences file, applied in the background like the put
        // methods.
        $this$clear.edit().clear().apply();
    }

    public static final void remove(@NotNull SharedPreferences $this$remove, @NotNull String key) {
        Intrinsics.checkNotNullParameter($this$remove, "$this$remove");
        Intrinsics.checkNotNullParameter(key, "key");
        $this$remove.edit().remove(key).apply();
    }

    /**
     * Stores the given set under key with apply, replacing any earlier value under that key.
     */
    public static final void putStringSet(@NotNull SharedPreferences $this$put, @NotNull String key, @NotNull Set<String> values) {
        Intrinsics.checkNotNullParameter($this$put, "$this$put");
        Intrinsics.checkNotNullParameter(key, "key");
        Intrinsics.checkNotNullParameter(values, "values");
        $this$put.edit().putStringSet(key, values).apply();
    }

    /**
     * Only bit 2 of mask is read: when set, defaultValue is replaced by an empty string before
     * delegating to the three-argument getString.
     */
    public static String getString$default(SharedPreferences preferences, String key, String defaultValue, int mask, Object marker) {
        if ((mask & 2) != 0) {
            defaultValue = "";
        }

        return getString(preferences, key, defaultValue);
    }

    public static boolean getBoolean$default(SharedPreferences preferences, String key, boolean defaultValue, int mask, Object marker) {
        if ((mask & 2) != 0) {
            defaultValue = false;
        }

        return getBoolean(preferences, key, defaultValue);
    }

    /**
     * When bit 2 is set the fallback becomes -1.0F, whatever defaultValue the caller passed.
     */
    public static float getFloat$default(SharedPreferences preferences, String key, float defaultValue, int mask, Object marker) {
        if ((mask & 2) != 0) {
            defaultValue = -1.0F;
        }

        return getFloat(preferences, key, defaultValue);
    }

    /**
     * Same scheme as getFloat$default with an int fallback of -1; a clear mask keeps the caller's
     * value, e.g. mask 0 with 5 returns 5 for a missing key.
     */
    public static int getInt$default(SharedPreferences preferences, String key, int defaultValue, int mask, Object marker) {
        if ((mask & 2) != 0) {
            defaultValue = -1;
        }

        return getInt(preferences, key, defaultValue);
    }

    /**
     * Bit 2 swaps in -1L, matching the int and float helpers.
     */
    public static long getLong$default(SharedPreferences preferences, String key, long defaultValue, int mask, Object marker) {
        if ((mask & 2) != 0) {
            defaultValue = -1L;
        }

        return getLong(preferences, key, defaultValue);
    }
}
