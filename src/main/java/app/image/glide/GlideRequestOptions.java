/*
 * A subclass of Glide's RequestOptions that narrows every chained setter to return
 * GlideRequestOptions, so a chain keeps the subtype. Each override calls the base method and casts
 * the result; the cast relies on the base returning either this object or a clone of it, and clone
 * keeps the runtime class. Static factories start a fresh instance and apply one setting. Six
 * shared presets are built lazily on first use, kept in public static fields, and marked autoClone
 * so that later changes to them yield a copy instead of altering the shared preset.
 */
package app.image.glide;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import androidx.annotation.CheckResult;
import androidx.annotation.DrawableRes;
import androidx.annotation.FloatRange;
import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Transformation;

import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;

/**
 * Request options whose chained calls return this type instead of the base options type.
 */
public final class GlideRequestOptions extends com.bumptech.glide.request.RequestOptions implements Cloneable {
  /**
   * These preset caches stay null until their factory method first runs; because they are public
   * and non-final, any value assigned to them directly is what later factory calls return.
   */
  public static GlideRequestOptions centerCropOptions;
  public static GlideRequestOptions noTransformOptions;
  public static GlideRequestOptions noAnimationOptions;
  public static GlideRequestOptions fitCenterOptions;
  public static GlideRequestOptions circleCropOptions;
  public static GlideRequestOptions centerInsideOptions;

  @NonNull
  @CheckResult
  public static GlideRequestOptions noAnimationOptions() {
    // Lazy init: the first call builds and stores the preset, and every later call returns that
    // same instance.
    if (noAnimationOptions == null) {
      // autoClone comes last so that dontAnimate is applied to this object itself; after that, any
      // setter called on the shared preset returns a modified clone and leaves the cached one
      // unchanged.
      noAnimationOptions = new GlideRequestOptions().dontAnimate().autoClone();
    }
    return noAnimationOptions;
  }

  @NonNull
  @CheckResult
  public static GlideRequestOptions noTransformOptions() {
    if (noTransformOptions == null) {
      // Same pattern: dontTransform clears any transformation, then autoClone protects the shared
      // copy.
      noTransformOptions = new GlideRequestOptions().dontTransform().autoClone();
    }
    return noTransformOptions;
  }

  @NonNull
  @CheckResult
  public static GlideRequestOptions fitCenterOptions() {
    if (fitCenterOptions == null) {
      // fitCenter scales the image to fit inside the target while keeping its aspect ratio.
      fitCenterOptions = new GlideRequestOptions().fitCenter().autoClone();
    }
    return fitCenterOptions;
  }

  @NonNull
  @CheckResult
  public static GlideRequestOptions centerCropOptions() {
    if (centerCropOptions == null) {
      // centerCrop fills the target and crops whatever overflows.
      centerCropOptions = new GlideRequestOptions().centerCrop().autoClone();
    }
    return centerCropOptions;
  }

  @NonNull
  @CheckResult
  public static GlideRequestOptions centerInsideOptions() {
    if (centerInsideOptions == null) {
      // centerInside shrinks only images larger than the target and never enlarges small ones.
      centerInsideOptions = new GlideRequestOptions().centerInside().autoClone();
    }
    return centerInsideOptions;
  }

  @NonNull
  @CheckResult
  public static GlideRequestOptions circleCropOptions() {
    if (circleCropOptions == null) {
      // circleCrop applies a center crop and then masks the result to a circle.
      circleCropOptions = new GlideRequestOptions().circleCrop().autoClone();
    }
    return circleCropOptions;
  }

  @NonNull
  @CheckResult
  public static GlideRequestOptions strategyOf(@NonNull DownsampleStrategy strategy) {
    // Each factory from here on returns a new, unlocked instance, so callers can keep chaining on
    // it without touching any shared state.
    return new GlideRequestOptions().downsample(strategy);
  }

  @NonNull
  @CheckResult
  public static GlideRequestOptions signatureOf(@NonNull Key signature) {
    // The signature becomes part of the cache key, so changing it forces a reload even for the
    // same model.
    return new GlideRequestOptions().signature(signature);
  }

  @NonNull
  @CheckResult
  public static GlideRequestOptions flagOf(boolean flag) {
    // Passing true skips the memory cache for the load; false keeps the default.
    return new GlideRequestOptions().skipMemoryCache(flag);
  }

  @NonNull
  @CheckResult
  public static GlideRequestOptions errorOf(@Nullable Drawable errorDrawable) {
    // A null drawable is accepted and leaves no error image shown.
    return new GlideRequestOptions().error(errorDrawable);
  }

  @NonNull
  @CheckResult
  public static GlideRequestOptions placeholderOf(@Nullable Drawable placeholderDrawable) {
    return new GlideRequestOptions().placeholder(placeholderDrawable);
  }

  @NonNull
  @CheckResult
  public static GlideRequestOptions percentOf(@IntRange(from = 0L, to = 100L) int value) {
    // Quality ranges from 0 to 100 and is used when Glide encodes bitmaps to the disk cache.
    return new GlideRequestOptions().encodeQuality(value);
  }

  @NonNull
  @CheckResult
  public static GlideRequestOptions drawableResourceOf(@DrawableRes int resourceId) {
    // The resource id becomes the placeholder drawable, not the error drawable.
    return new GlideRequestOptions().placeholder(resourceId);
  }

  @NonNull
  @CheckResult
  public static GlideRequestOptions resourceOf(int resourceId) {
    // override with one int sets width and height to the same value; for example, resourceOf(200)
    // asks for a 200 by 200 load.
    return new GlideRequestOptions().override(resourceId);
  }

  @NonNull
  @CheckResult
  public static GlideRequestOptions longOf(@IntRange(from = 0L) long value) {
    // frame takes a time in microseconds and picks which video frame to decode.
    return new GlideRequestOptions().frame(value);
  }

  @NonNull
  @CheckResult
  public static GlideRequestOptions typeOf(@NonNull Class<?> clazz) {
    // decode sets the resource class the load must produce, such as Bitmap.
    return new GlideRequestOptions().decode(clazz);
  }

  @NonNull
  @CheckResult
  public static GlideRequestOptions downsampleOf(@NonNull com.bumptech.glide.load.DecodeFormat downsampleStrategy) {
    // The DecodeFormat chooses the bitmap pixel config preference, not a downsampling rule.
    return new GlideRequestOptions().format(downsampleStrategy);
  }

  @NonNull
  @CheckResult
  public static GlideRequestOptions compressFormatOf(@NonNull Bitmap.CompressFormat compressFormat) {
    // The compress format is used when bitmaps are written to the disk cache.
    return new GlideRequestOptions().encodeFormat(compressFormat);
  }

  @NonNull
  @CheckResult
  public static GlideRequestOptions errorResourceOf(@DrawableRes int resourceId) {
    return new GlideRequestOptions().error(resourceId);
  }

  @NonNull
  @CheckResult
  public static <T> GlideRequestOptions optionOf(@NonNull com.bumptech.glide.load.Option<T> option, @NonNull T value) {
    // Sets one typed option; a second set for the same option replaces the first value.
    return new GlideRequestOptions().set(option, value);
  }

  @NonNull
  @CheckResult
  public static GlideRequestOptions transformationOf(@NonNull Transformation<Bitmap> transformation) {
    return new GlideRequestOptions().transform(transformation);
  }

  @NonNull
  @CheckResult
  public static GlideRequestOptions formatOf(@NonNull com.bumptech.glide.Priority format) {
    // The Priority only orders pending loads and does not cancel any of them.
    return new GlideRequestOptions().priority(format);
  }

  @NonNull
  @CheckResult
  public static GlideRequestOptions cacheStrategyOf(@NonNull com.bumptech.glide.load.engine.DiskCacheStrategy strategy) {
    return new GlideRequestOptions().diskCacheStrategy(strategy);
  }

  @NonNull
  @CheckResult
  public static GlideRequestOptions amountOf(@IntRange(from = 0L) int value) {
    // The timeout is in milliseconds and applies to network fetches.
    return new GlideRequestOptions().timeout(value);
  }

  @NonNull
  @CheckResult
  public static GlideRequestOptions sizeOf(int width, int height) {
    // Fixed target size in pixels, used instead of the size measured from the view.
    return new GlideRequestOptions().override(width, height);
  }

  @NonNull
  @CheckResult
  public static GlideRequestOptions fractionOf(@FloatRange(from = 0.0, to = 1.0) float fraction) {
    // The fraction scales the target size; for example, 0.5 on a 400 by 300 target loads at 200 by
    // 150.
    return new GlideRequestOptions().sizeMultiplier(fraction);
  }

  @NonNull
  @Override
  @CheckResult
  public GlideRequestOptions sizeMultiplier(@FloatRange(from = 0.0, to = 1.0) float value) {
    return (GlideRequestOptions) super.sizeMultiplier(value);
  }

  @NonNull
  @Override
  public GlideRequestOptions autoClone() {
    // After this call the instance is locked, and each later setter returns a changed clone
    // instead of mutating it.
    return (GlideRequestOptions) super.autoClone();
  }

  @Override
  @CheckResult
  public GlideRequestOptions clone() {
    // The cast holds because the base clone comes from Object.clone, which keeps the runtime class
    // GlideRequestOptions.
    return (GlideRequestOptions) super.clone();
  }

  @NonNull
  @Override
  @CheckResult
  public <T> GlideRequestOptions set(@NonNull com.bumptech.glide.load.Option<T> option, @NonNull T value) {
    // This is the single path that the typed factories such as optionOf go through.
    return (GlideRequestOptions) super.set(option, value);
  }

  @NonNull
  @Override
  @CheckResult
  public GlideRequestOptions signature(@NonNull Key signature) {
    return (GlideRequestOptions) super.signature(signature);
  }

  @NonNull
  @Override
  @CheckResult
  public GlideRequestOptions encodeQuality(@IntRange(from = 0L, to = 100L) int value) {
    return (GlideRequestOptions) super.encodeQuality(value);
  }

  @NonNull
  @Override
  @CheckResult
  public GlideRequestOptions override(int width, int height) {
    return (GlideRequestOptions) super.override(width, height);
  }

  @NonNull
  @Override
  @CheckResult
  public GlideRequestOptions frame(@IntRange(from = 0L) long value) {
    return (GlideRequestOptions) super.frame(value);
  }

  @NonNull
  @Override
  @CheckResult
  public GlideRequestOptions timeout(@IntRange(from = 0L) int value) {
    return (GlideRequestOptions) super.timeout(value);
  }

  @NonNull
  @Override
  @CheckResult
  public GlideRequestOptions onlyRetrieveFromCache(boolean flag) {
    // With true, a load that misses every cache fails instead of fetching from the source.
    return (GlideRequestOptions) super.onlyRetrieveFromCache(flag);
  }

  @NonNull
  @Override
  @SafeVarargs
  @CheckResult
  public final GlideRequestOptions transform(@NonNull Transformation<Bitmap>... transformations) {
    // Several transformations are applied in the given order as a single combined transformation.
    return (GlideRequestOptions) super.transform(transformations);
  }

  @NonNull
  @Override
  @Deprecated
  @SafeVarargs
  @CheckResult
  public final GlideRequestOptions transforms(@NonNull Transformation<Bitmap>... transformations) {
    // This has the same effect as the varargs transform above.
    return (GlideRequestOptions) super.transforms(transformations);
  }

  @NonNull
  @Override
  @CheckResult
  public GlideRequestOptions priority(@NonNull com.bumptech.glide.Priority format) {
    return (GlideRequestOptions) super.priority(format);
  }

  @NonNull
  @Override
  @CheckResult
  public GlideRequestOptions useAnimationPool(boolean flag) {
    return (GlideRequestOptions) super.useAnimationPool(flag);
  }

  @NonNull
  @Override
  @CheckResult
  public GlideRequestOptions format(@NonNull com.bumptech.glide.load.DecodeFormat downsampleStrategy) {
    return (GlideRequestOptions) super.format(downsampleStrategy);
  }

  @NonNull
  @Override
  @CheckResult
  public GlideRequestOptions downsample(@NonNull DownsampleStrategy strategy) {
    return (GlideRequestOptions) super.downsample(strategy);
  }

  @NonNull
  @Override
  @CheckResult
  public GlideRequestOptions diskCacheStrategy(@NonNull com.bumptech.glide.load.engine.DiskCacheStrategy strategy) {
    return (GlideRequestOptions) super.diskCacheStrategy(strategy);
  }

  @NonNull
  @Override
  @CheckResult
  public GlideRequestOptions encodeFormat(@NonNull Bitmap.CompressFormat compressFormat) {
    return (GlideRequestOptions) super.encodeFormat(compressFormat);
  }

  @NonNull
  @Override
  @CheckResult
  public GlideRequestOptions optionalTransform(@NonNull Transformation<Bitmap> transformation) {
    // The transformation is applied only when the resource type supports it, instead of failing as
    // transform does for an unsupported type.
    return (GlideRequestOptions) super.optionalTransform(transformation);
  }

  @NonNull
  @Override
  @CheckResult
  public GlideRequestOptions transform(@NonNull Transformation<Bitmap> transformation) {
    return (GlideRequestOptions) super.transform(transformation);
  }

  @NonNull
  @Override
  @CheckResult
  public <Y> GlideRequestOptions optionalTransform(@NonNull Class<Y> clazz,
      @NonNull Transformation<Y> transformation) {
    return (GlideRequestOptions) super.optionalTransform(clazz, transformation);
  }

  @NonNull
  @Override
  @CheckResult
  public <Y> GlideRequestOptions transform(@NonNull Class<Y> clazz,
      @NonNull Transformation<Y> transformation) {
    // This binds a transformation to one resource class, so other decoded types are left
    // untouched.
    return (GlideRequestOptions) super.transform(clazz, transformation);
  }

  @NonNull
  @Override
  @CheckResult
  public GlideRequestOptions decode(@NonNull Class<?> clazz) {
    return (GlideRequestOptions) super.decode(clazz);
  }

  @NonNull
  @Override
  @CheckResult
  public GlideRequestOptions apply(@NonNull com.bumptech.glide.request.BaseRequestOptions<?> other) {
    // Copies only the values that were explicitly set on other over this object's values.
    return (GlideRequestOptions) super.apply(other);
  }

  @NonNull
  @Override
  @CheckResult
  public GlideRequestOptions dontAnimate() {
    return (GlideRequestOptions) super.dontAnimate();
  }

  @NonNull
  @Override
  @CheckResult
  public GlideRequestOptions placeholder(@Nullable Drawable drawable) {
    return (GlideRequestOptions) super.placeholder(drawable);
  }

  @NonNull
  @Override
  @CheckResult
  public GlideRequestOptions override(int resourceId) {
    // A single int sets both width and height, as resourceOf relies on.
    return (GlideRequestOptions) super.override(resourceId);
  }

  @NonNull
  @Override
  @CheckResult
  public GlideRequestOptions fallback(@Nullable Drawable drawable) {
    // The fallback drawable is shown when the model itself is null, as distinct from a load error.
    return (GlideRequestOptions) super.fallback(drawable);
  }

  @NonNull
  @Override
  @CheckResult
  public GlideRequestOptions fallback(@DrawableRes int resourceId) {
    return (GlideRequestOptions) super.fallback(resourceId);
  }

  @NonNull
  @Override
  @CheckResult
  public GlideRequestOptions useUnlimitedSourceGeneratorsPool(boolean flag) {
    return (GlideRequestOptions) super.useUnlimitedSourceGeneratorsPool(flag);
  }

  @NonNull
  @Override
  @CheckResult
  public GlideRequestOptions theme(@Nullable Resources.Theme theme) {
    // The theme is used to resolve drawable resource ids such as placeholders.
    return (GlideRequestOptions) super.theme(theme);
  }

  @NonNull
  @Override
  @CheckResult
  public GlideRequestOptions placeholder(@DrawableRes int resourceId) {
    return (GlideRequestOptions) super.placeholder(resourceId);
  }

  @NonNull
  @Override
  @CheckResult
  public GlideRequestOptions error(@Nullable Drawable drawable) {
    return (GlideRequestOptions) super.error(drawable);
  }

  @NonNull
  @Override
  @CheckResult
  public GlideRequestOptions error(@DrawableRes int resourceId) {
    return (GlideRequestOptions) super.error(resourceId);
  }

  @NonNull
  @Override
  @CheckResult
  public GlideRequestOptions skipMemoryCache(boolean canCacheInDisk) {
    // true skips the memory cache whatever the parameter name suggests; the disk cache is set
    // separately by diskCacheStrategy.
    return (GlideRequestOptions) super.skipMemoryCache(canCacheInDisk);
  }

  @NonNull
  @Override
  @CheckResult
  public GlideRequestOptions fitCenter() {
    return (GlideRequestOptions) super.fitCenter();
  }

  @NonNull
  @Override
  @CheckResult
  public GlideRequestOptions lock() {
    // Once locked, a modifying call throws unless autoClone is set, which is why the shared
    // presets use autoClone.
    return (GlideRequestOptions) super.lock();
  }

  @NonNull
  @Override
  @CheckResult
  public GlideRequestOptions centerInside() {
    return (GlideRequestOptions) super.centerInside();
  }

  @NonNull
  @Override
  @CheckResult
  public GlideRequestOptions circleCrop() {
    return (GlideRequestOptions) super.circleCrop();
  }

  @NonNull
  @Override
  @CheckResult
  public GlideRequestOptions centerCrop() {
    return (GlideRequestOptions) super.centerCrop();
  }

  @NonNull
  @Override
  @CheckResult
  public GlideRequestOptions dontTransform() {
    return (GlideRequestOptions) super.dontTransform();
  }

  @NonNull
  @Override
  public GlideRequestOptions disallowHardwareConfig() {
    // Stops Glide from decoding into hardware bitmaps, which is needed when the pixels must be
    // read or drawn in software.
    return (GlideRequestOptions) super.disallowHardwareConfig();
  }

  @NonNull
  @Override
  @CheckResult
  public GlideRequestOptions optionalCenterInside() {
    // The optional variants apply their transformation only where the resource type supports it
    // and skip other types.
    return (GlideRequestOptions) super.optionalCenterInside();
  }

  @NonNull
  @Override
  @CheckResult
  public GlideRequestOptions optionalFitCenter() {
    return (GlideRequestOptions) super.optionalFitCenter();
  }

  @NonNull
  @Override
  @CheckResult
  public GlideRequestOptions optionalCenterCrop() {
    return (GlideRequestOptions) super.optionalCenterCrop();
  }

  @NonNull
  @Override
  @CheckResult
  public GlideRequestOptions optionalCircleCrop() {
    return (GlideRequestOptions) super.optionalCircleCrop();
  }
}
