package app.image.glide;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;
import androidx.fragment.app.Fragment;

import java.io.File;

/**
 * Static entry points that forward to the image loading library and return {@link GlideRequests}.
 */
public final class GlideApp {

    @NonNull
    public static e.a.a.c_2 get(@NonNull Context context) {
        return e.a.a.c_2.a(context);
    }

    @VisibleForTesting
    @SuppressLint("VisibleForTests")
    public static void init(@NonNull Context context, @NonNull e.a.a.d_2 builder) {
        e.a.a.c_2.a(context, builder);
    }

    @Deprecated
    @VisibleForTesting
    @SuppressLint("VisibleForTests")
    public static void init(e.a.a.c_2 glide) {
        e.a.a.c_2.a(glide);
    }

    /**
     * Test-only hook, marked like init.
     */
    @VisibleForTesting
    @SuppressLint("VisibleForTests")
    public static void tearDown() {
        e.a.a.c_2.j();
    }

    /**
     * Returns null when no cache directory is available.
     */
    @Nullable
    public static File getPhotoCacheDir(@NonNull Context context) {
        return e.a.a.c_2.c(context);
    }

    @Nullable
    public static File getPhotoCacheDir(@NonNull Context context, @NonNull String cacheName) {
        return e.a.a.c_2.a(context, cacheName);
    }

    /**
     * Each with() casts the result to GlideRequests. This holds only while the loader is set up to
     * produce GlideRequests; otherwise it throws ClassCastException.
     */
    @NonNull
    public static GlideRequests with(@NonNull Context context) {
        return (GlideRequests) e.a.a.c_2.e(context);
    }

    @NonNull
    public static GlideRequests with(@NonNull Activity activity) {
        return (GlideRequests) e.a.a.c_2.a(activity);
    }

    @NonNull
    public static GlideRequests with(@NonNull d.o.b.e_2 activity) {
        return (GlideRequests) e.a.a.c_2.a(activity);
    }

    @NonNull
    public static GlideRequests with(@NonNull Fragment fragment) {
        return (GlideRequests) e.a.a.c_2.a(fragment);
    }

    /**
     * This overload takes the deprecated platform Fragment. Prefer the androidx Fragment overload.
     */
    @Deprecated
    @NonNull
    public static GlideRequests with(@NonNull android.app.Fragment fragment) {
        return (GlideRequests) e.a.a.c_2.a(fragment);
    }

    @NonNull
    public static GlideRequests with(@NonNull View view) {
        return (GlideRequests) e.a.a.c_2.a(view);
    }

}
