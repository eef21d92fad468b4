package app.image.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import d.b.CheckResult;
import d.b.DrawableRes;
import d.b.NonNull;
import d.b.Nullable;
import d.b.RawRes;

import e.a.a.Glide;
import e.a.a.RequestManager;
import e.a.a.t.Lifecycle;
import e.a.a.t.RequestManagerTreeNode;
import e.a.a.w.RequestListener;
import e.a.a.w.RequestOptions;
import e.a.a.s.r.h.GifDrawable;

import java.io.File;
import java.net.URL;

/**
 * A {@link RequestManager} whose load calls return {@link GlideRequest}.
 */
public class GlideRequests extends RequestManager {
    /**
     * The manager is tied to the given lifecycle, so its requests follow that lifecycle.
     */
    public GlideRequests(@NonNull Glide glide, @NonNull Lifecycle lifecycle,
                  @NonNull RequestManagerTreeNode treeNode, @NonNull Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    /**
     * Builds GlideRequest directly so every typed load below (d, f, g, h, i) yields a GlideRequest
     * the casts can rely on.
     */
    @NonNull
    @CheckResult
    @Override
    public <ResourceType> GlideRequest<ResourceType> a(@NonNull Class<ResourceType> resourceClass) {
        // Passes the Glide instance and context held in fields a and b of the superclass.
        return new GlideRequest<>(a, this, resourceClass, b);
    }

    @NonNull
    @CheckResult
    @Override
    public GlideRequest<Bitmap> d() {
        return (GlideRequest<Bitmap>) super.d();
    }

    @NonNull
    @CheckResult
    @Override
    public GlideRequest<Drawable> f() {
        return (GlideRequest<Drawable>) super.f();
    }

    @NonNull
    @CheckResult
    @Override
    public GlideRequest<File> g() {
        return (GlideRequest<File>) super.g();
    }

    @NonNull
    @CheckResult
    @Override
    public GlideRequest<GifDrawable> h() {
        return (GlideRequest<GifDrawable>) super.h();
    }

    @NonNull
    @CheckResult
    @Override
    public GlideRequest<File> i() {
        return (GlideRequest<File>) super.i();
    }

    /**
     * Returns this manager cast back so calls stay chainable on GlideRequests.
     */
    @NonNull
    @Override
    public GlideRequests a(RequestListener<Object> requestListener) {
        return (GlideRequests) super.a(requestListener);
    }

    /**
     * Synchronized like the superclass, because the stored default options are shared by all
     * requests this manager starts.
     */
    @NonNull
    @Override
    public synchronized GlideRequests a(@NonNull RequestOptions requestOptions) {
        return (GlideRequests) super.a(requestOptions);
    }

    @NonNull
    @Override
    public synchronized GlideRequests b(@NonNull RequestOptions requestOptions) {
        return (GlideRequests) super.b(requestOptions);
    }

    @SuppressWarnings({"unchecked", "varargs"})
    @Override
    public void c(@NonNull RequestOptions requestOptions) {
        // Plain options are wrapped so the stored options are always GlideRequestOptions.
        if (!(requestOptions instanceof GlideRequestOptions)) {
            // Copies the given options into a new GlideRequestOptions; the caller's object itself
            // is not stored.
            requestOptions = new GlideRequestOptions().a(requestOptions);
        }
        super.c(requestOptions);
    }

    @NonNull
    @CheckResult
    @Override
    public GlideRequest<Drawable> a(@Nullable Bitmap bitmap) {
        return (GlideRequest<Drawable>) super.a(bitmap);
    }

    @NonNull
    @CheckResult
    @Override
    public GlideRequest<Drawable> a(@Nullable Drawable drawable) {
        return (GlideRequest<Drawable>) super.a(drawable);
    }

    @NonNull
    @CheckResult
    @Override
    public GlideRequest<Drawable> a(@Nullable Uri uri) {
        return (GlideRequest<Drawable>) super.a(uri);
    }

    @NonNull
    @CheckResult
    @Override
    public GlideRequest<Drawable> a(@Nullable File file) {
        return (GlideRequest<Drawable>) super.a(file);
    }

    @NonNull
    @CheckResult
    @Override
    public GlideRequest<Drawable> a(@Nullable @RawRes @DrawableRes Integer resourceId) {
        return (GlideRequest<Drawable>) super.a(resourceId);
    }

    @NonNull
    @CheckResult
    @Override
    public GlideRequest<Drawable> a(@Nullable byte[] model) {
        return (GlideRequest<Drawable>) super.a(model);
    }

    /**
     * Deprecated in the superclass; the annotation is kept for callers.
     */
    @CheckResult
    @Override
    @Deprecated
    public GlideRequest<Drawable> a(@Nullable URL url) {
        return (GlideRequest<Drawable>) super.a(url);
    }

    @NonNull
    @CheckResult
    @Override
    public GlideRequest<Drawable> a(@Nullable Object model) {
        return (GlideRequest<Drawable>) super.a(model);
    }

    @NonNull
    @CheckResult
    @Override
    public GlideRequest<Drawable> a(@Nullable String string) {
        return (GlideRequest<Drawable>) super.a(string);
    }

    /**
     * Loads the model as a File request, not a Drawable one, unlike the other load overloads here.
     */
    @NonNull
    @CheckResult
    @Override
    public GlideRequest<File> b(@Nullable Object model) {
        return (GlideRequest<File>) super.b(model);
    }
}
