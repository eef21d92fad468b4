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

import e.a.a.s.g_2;
import e.a.a.s.n_2;

import e.a.a.s.r.d.p_2;

/**
 * Request options whose chained calls return this type instead of the base options type.
 */
public final class GlideRequestOptions extends e.a.a.w.h_2 implements Cloneable {
  /**
   * Shared instances filled lazily by the matching factories below. These fields are public and
   * mutable, so assigning one changes what its factory returns from then on.
   */
  public static GlideRequestOptions centerCropOptions;
  public static GlideRequestOptions noTransformOptions;
  public static GlideRequestOptions noAnimationOptions;
  public static GlideRequestOptions fitCenterOptions;
  public static GlideRequestOptions circleCropOptions;
  public static GlideRequestOptions centerInsideOptions;

  /**
   * Built on first use and returned as the same object afterwards. Callers that want to change it
   * should clone it first, so other users of the shared instance are not affected.
   */
  @NonNull
  @CheckResult
  public static GlideRequestOptions noAnimationOptions() {
    if (noAnimationOptions == null) {
      noAnimationOptions = new GlideRequestOptions().d().a();
    }
    return noAnimationOptions;
  }

  @NonNull
  @CheckResult
  public static GlideRequestOptions noTransformOptions() {
    if (noTransformOptions == null) {
      noTransformOptions = new GlideRequestOptions().f().a();
    }
    return noTransformOptions;
  }

  @NonNull
  @CheckResult
  public static GlideRequestOptions fitCenterOptions() {
    if (fitCenterOptions == null) {
      fitCenterOptions = new GlideRequestOptions().g().a();
    }
    return fitCenterOptions;
  }

  @NonNull
  @CheckResult
  public static GlideRequestOptions centerCropOptions() {
    if (centerCropOptions == null) {
      centerCropOptions = new GlideRequestOptions().k().a();
    }
    return centerCropOptions;
  }

  @NonNull
  @CheckResult
  public static GlideRequestOptions centerInsideOptions() {
    if (centerInsideOptions == null) {
      centerInsideOptions = new GlideRequestOptions().i().a();
    }
    return centerInsideOptions;
  }

  @NonNull
  @CheckResult
  public static GlideRequestOptions circleCropOptions() {
    if (circleCropOptions == null) {
      circleCropOptions = new GlideRequestOptions().j().a();
    }
    return circleCropOptions;
  }

  /**
   * The factories from here on build a fresh instance on every call, unlike the cached ones above.
   */
  @NonNull
  @CheckResult
  public static GlideRequestOptions strategyOf(@NonNull p_2 strategy) {
    return new GlideRequestOptions().a(strategy);
  }

  @NonNull
  @CheckResult
  public static GlideRequestOptions signatureOf(@NonNull g_2 signature) {
    return new GlideRequestOptions().a(signature);
  }

  @NonNull
  @CheckResult
  public static GlideRequestOptions flagOf(boolean flag) {
    return new GlideRequestOptions().b(flag);
  }

  @NonNull
  @CheckResult
  public static GlideRequestOptions errorOf(@Nullable Drawable errorDrawable) {
    return new GlideRequestOptions().b(errorDrawable);
  }

  @NonNull
  @CheckResult
  public static GlideRequestOptions placeholderOf(@Nullable Drawable placeholderDrawable) {
    return new GlideRequestOptions().d(placeholderDrawable);
  }

  /**
   * The 0 to 100 range is a lint annotation only and is not checked at run time.
   */
  @NonNull
  @CheckResult
  public static GlideRequestOptions percentOf(@IntRange(from = 0L, to = 100L) int value) {
    return new GlideRequestOptions().a(value);
  }

  @NonNull
  @CheckResult
  public static GlideRequestOptions drawableResourceOf(@DrawableRes int resourceId) {
    return new GlideRequestOptions().e(resourceId);
  }

  @NonNull
  @CheckResult
  public static GlideRequestOptions resourceOf(int resourceId) {
    return new GlideRequestOptions().d(resourceId);
  }

  @NonNull
  @CheckResult
  public static GlideRequestOptions longOf(@IntRange(from = 0L) long value) {
    return new GlideRequestOptions().a(value);
  }

  @NonNull
  @CheckResult
  public static GlideRequestOptions typeOf(@NonNull Class<?> clazz) {
    return new GlideRequestOptions().a(clazz);
  }

  @NonNull
  @CheckResult
  public static GlideRequestOptions downsampleOf(@NonNull e.a.a.s.b downsampleStrategy) {
    return new GlideRequestOptions().a(downsampleStrategy);
  }

  @NonNull
  @CheckResult
  public static GlideRequestOptions compressFormatOf(@NonNull Bitmap.CompressFormat compressFormat) {
    return new GlideRequestOptions().a(compressFormat);
  }

  @NonNull
  @CheckResult
  public static GlideRequestOptions errorResourceOf(@DrawableRes int resourceId) {
    return new GlideRequestOptions().b(resourceId);
  }

  @NonNull
  @CheckResult
  public static <T> GlideRequestOptions optionOf(@NonNull e.a.a.s.i_2<T> option, @NonNull T value) {
    return new GlideRequestOptions().a(option, value);
  }

  @NonNull
  @CheckResult
  public static GlideRequestOptions transformationOf(@NonNull n_2<Bitmap> transformation) {
    return new GlideRequestOptions().b(transformation);
  }

  @NonNull
  @CheckResult
  public static GlideRequestOptions formatOf(@NonNull e.a.a.i_2 format) {
    return new GlideRequestOptions().a(format);
  }

  @NonNull
  @CheckResult
  public static GlideRequestOptions cacheStrategyOf(@NonNull e.a.a.s.p.j_2 strategy) {
    return new GlideRequestOptions().a(strategy);
  }

  @NonNull
  @CheckResult
  public static GlideRequestOptions amountOf(@IntRange(from = 0L) int value) {
    return new GlideRequestOptions().f(value);
  }

  @NonNull
  @CheckResult
  public static GlideRequestOptions sizeOf(int width, int height) {
    return new GlideRequestOptions().a(width, height);
  }

  /**
   * The 0.0 to 1.0 range is a lint annotation only and is not checked at run time.
   */
  @NonNull
  @CheckResult
  public static GlideRequestOptions fractionOf(@FloatRange(from = 0.0, to = 1.0) float fraction) {
    return new GlideRequestOptions().a(fraction);
  }

  /**
   * The overrides below only narrow the return type to this class, so chained calls keep it. Each
   * one casts the base result, which holds as long as the base returns this object or a copy of
   * the same runtime class.
   */
  @NonNull
  @Override
  @CheckResult
  public GlideRequestOptions a(@FloatRange(from = 0.0, to = 1.0) float value) {
    return (GlideRequestOptions) super.a(value);
  }

  @NonNull
  @Override
  public GlideRequestOptions a() {
    return (GlideRequestOptions) super.a();
  }

  /**
   * Object.clone copies the runtime class, so the cast keeps the subclass type.
   */
  @Override
  @CheckResult
  public GlideRequestOptions clone() {
    return (GlideRequestOptions) super.clone();
  }

  @NonNull
  @Override
  @CheckResult
  public <T> GlideRequestOptions a(@NonNull e.a.a.s.i_2<T> option, @NonNull T value) {
    return (GlideRequestOptions) super.a(option, value);
  }

  @NonNull
  @Override
  @CheckResult
  public GlideRequestOptions a(@NonNull g_2 signature) {
    return (GlideRequestOptions) super.a(signature);
  }

  @NonNull
  @Override
  @CheckResult
  public GlideRequestOptions a(@IntRange(from = 0L, to = 100L) int value) {
    return (GlideRequestOptions) super.a(value);
  }

  @NonNull
  @Override
  @CheckResult
  public GlideRequestOptions a(int width, int height) {
    return (GlideRequestOptions) super.a(width, height);
  }

  @NonNull
  @Override
  @CheckResult
  public GlideRequestOptions a(@IntRange(from = 0L) long value) {
    return (GlideRequestOptions) super.a(value);
  }

  @NonNull
  @Override
  @CheckResult
  public GlideRequestOptions f(@IntRange(from = 0L) int value) {
    return (GlideRequestOptions) super.f(value);
  }

  @NonNull
  @Override
  @CheckResult
  public GlideRequestOptions a(boolean flag) {
    return (GlideRequestOptions) super.a(flag);
  }

  @NonNull
  @Override
  @SafeVarargs
  @CheckResult
  public final GlideRequestOptions a(@NonNull n_2<Bitmap>... transformations) {
    return (GlideRequestOptions) super.a(transformations);
  }

  @NonNull
  @Override
  @Deprecated
  @SafeVarargs
  @CheckResult
  public final GlideRequestOptions b(@NonNull n_2<Bitmap>... transformations) {
    return (GlideRequestOptions) super.b(transformations);
  }

  @NonNull
  @Override
  @CheckResult
  public GlideRequestOptions a(@NonNull e.a.a.i_2 format) {
    return (GlideRequestOptions) super.a(format);
  }

  @NonNull
  @Override
  @CheckResult
  public GlideRequestOptions d(boolean flag) {
    return (GlideRequestOptions) super.d(flag);
  }

  @NonNull
  @Override
  @CheckResult
  public GlideRequestOptions a(@NonNull e.a.a.s.b downsampleStrategy) {
    return (GlideRequestOptions) super.a(downsampleStrategy);
  }

  @NonNull
  @Override
  @CheckResult
  public GlideRequestOptions a(@NonNull p_2 strategy) {
    return (GlideRequestOptions) super.a(strategy);
  }

  @NonNull
  @Override
  @CheckResult
  public GlideRequestOptions a(@NonNull e.a.a.s.p.j_2 strategy) {
    return (GlideRequestOptions) super.a(strategy);
  }

  @NonNull
  @Override
  @CheckResult
  public GlideRequestOptions a(@NonNull Bitmap.CompressFormat compressFormat) {
    return (GlideRequestOptions) super.a(compressFormat);
  }

  @NonNull
  @Override
  @CheckResult
  public GlideRequestOptions a(@NonNull n_2<Bitmap> transformation) {
    return (GlideRequestOptions) super.a(transformation);
  }

  @NonNull
  @Override
  @CheckResult
  public GlideRequestOptions b(@NonNull n_2<Bitmap> transformation) {
    return (GlideRequestOptions) super.b(transformation);
  }

  @NonNull
  @Override
  @CheckResult
  public <Y> GlideRequestOptions a(@NonNull Class<Y> clazz,
      @NonNull n_2<Y> transformation) {
    return (GlideRequestOptions) super.a(clazz, transformation);
  }

  @NonNull
  @Override
  @CheckResult
  public <Y> GlideRequestOptions b(@NonNull Class<Y> clazz,
      @NonNull n_2<Y> transformation) {
    return (GlideRequestOptions) super.b(clazz, transformation);
  }

  @NonNull
  @Override
  @CheckResult
  public GlideRequestOptions a(@NonNull Class<?> clazz) {
    return (GlideRequestOptions) super.a(clazz);
  }

  /**
   * Merges another options object into this one, and the result keeps this subclass type.
   */
  @NonNull
  @Override
  @CheckResult
  public GlideRequestOptions a(@NonNull e.a.a.w.a<?> other) {
    return (GlideRequestOptions) super.a(other);
  }

  @NonNull
  @Override
  @CheckResult
  public GlideRequestOptions d() {
    return (GlideRequestOptions) super.d();
  }

  @NonNull
  @Override
  @CheckResult
  public GlideRequestOptions d(@Nullable Drawable drawable) {
    return (GlideRequestOptions) super.d(drawable);
  }

  @NonNull
  @Override
  @CheckResult
  public GlideRequestOptions d(int resourceId) {
    return (GlideRequestOptions) super.d(resourceId);
  }

  @NonNull
  @Override
  @CheckResult
  public GlideRequestOptions c(@Nullable Drawable drawable) {
    return (GlideRequestOptions) super.c(drawable);
  }

  @NonNull
  @Override
  @CheckResult
  public GlideRequestOptions c(@DrawableRes int resourceId) {
    return (GlideRequestOptions) super.c(resourceId);
  }

  @NonNull
  @Override
  @CheckResult
  public GlideRequestOptions c(boolean flag) {
    return (GlideRequestOptions) super.c(flag);
  }

  @NonNull
  @Override
  @CheckResult
  public GlideRequestOptions a(@Nullable Resources.Theme theme) {
    return (GlideRequestOptions) super.a(theme);
  }

  @NonNull
  @Override
  @CheckResult
  public GlideRequestOptions e(@DrawableRes int resourceId) {
    return (GlideRequestOptions) super.e(resourceId);
  }

  @NonNull
  @Override
  @CheckResult
  public GlideRequestOptions b(@Nullable Drawable drawable) {
    return (GlideRequestOptions) super.b(drawable);
  }

  @NonNull
  @Override
  @CheckResult
  public GlideRequestOptions b(@DrawableRes int resourceId) {
    return (GlideRequestOptions) super.b(resourceId);
  }

  @NonNull
  @Override
  @CheckResult
  public GlideRequestOptions b(boolean canCacheInDisk) {
    return (GlideRequestOptions) super.b(canCacheInDisk);
  }

  @NonNull
  @Override
  @CheckResult
  public GlideRequestOptions g() {
    return (GlideRequestOptions) super.g();
  }

  @NonNull
  @Override
  @CheckResult
  public GlideRequestOptions h() {
    return (GlideRequestOptions) super.h();
  }

  @NonNull
  @Override
  @CheckResult
  public GlideRequestOptions i() {
    return (GlideRequestOptions) super.i();
  }

  @NonNull
  @Override
  @CheckResult
  public GlideRequestOptions j() {
    return (GlideRequestOptions) super.j();
  }

  @NonNull
  @Override
  @CheckResult
  public GlideRequestOptions k() {
    return (GlideRequestOptions) super.k();
  }

  @NonNull
  @Override
  @CheckResult
  public GlideRequestOptions f() {
    return (GlideRequestOptions) super.f();
  }

  @NonNull
  @Override
  public GlideRequestOptions P() {
    return (GlideRequestOptions) super.P();
  }

  @NonNull
  @Override
  @CheckResult
  public GlideRequestOptions S() {
    return (GlideRequestOptions) super.S();
  }

  @NonNull
  @Override
  @CheckResult
  public GlideRequestOptions R() {
    return (GlideRequestOptions) super.R();
  }

  @NonNull
  @Override
  @CheckResult
  public GlideRequestOptions Q() {
    return (GlideRequestOptions) super.Q();
  }

  @NonNull
  @Override
  @CheckResult
  public GlideRequestOptions T() {
    return (GlideRequestOptions) super.T();
  }
}
