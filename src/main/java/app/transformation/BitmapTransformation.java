/*
 * Adapts Glide's resource-based Transformation to a simpler bitmap-in, bitmap-out abstract
 * transform. The final transform checks the requested size, fetches the shared bitmap pool,
 * resolves the original-size marker to the bitmap's real size, calls the subclass, and wraps any
 * new bitmap so it belongs to the pool. Subclasses must also supply the disk cache key, equals and
 * hashCode that Glide uses to tell transformations apart.
 */
package app.transformation;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;
import com.bumptech.glide.util.Util;

import androidx.annotation.NonNull;

import java.security.MessageDigest;

/**
 * Glide->BitmapTransformation 扩展类
 *
 * 封装了transform()方法
 */
public abstract class BitmapTransformation implements Transformation<Bitmap> {

    public abstract Bitmap transform(@NonNull Context context, @NonNull BitmapPool pool,
                                     @NonNull Bitmap toTransform,
                                     int outWidth, int outHeight);

    @Override
    @NonNull
    public final Resource<Bitmap> transform(@NonNull Context context, @NonNull Resource<Bitmap> resource,
                                            int outWidth, int outHeight) {
        // Only positive sizes or Target.SIZE_ORIGINAL pass; zero or any other negative value
        // throws before any bitmap work.
        if (!Util.isValidDimensions(outWidth, outHeight)) {
            throw new IllegalArgumentException("Cannot apply transformation on width: " + outWidth + " or height: " + outHeight
                    + " less than or equal to zero and not Target.SIZE_ORIGINAL");
        }

        BitmapPool pool = Glide.get(context).getBitmapPool();
        Bitmap toTransform = resource.get();
        // Integer.MIN_VALUE is Target.SIZE_ORIGINAL, and each side is resolved on its own: a
        // 640x480 source asked for SIZE_ORIGINAL by 300 is transformed to 640x300.
        int targetWidth = outWidth == Integer.MIN_VALUE ? toTransform.getWidth() : outWidth;
        int targetHeight = outHeight == Integer.MIN_VALUE ? toTransform.getHeight() : outHeight;
        Bitmap transformed = transform(context.getApplicationContext(), pool, toTransform, targetWidth, targetHeight);

        final Resource<Bitmap> result;
        // When the subclass hands back its input, the incoming resource is reused; otherwise the
        // new bitmap is wrapped with the pool so it can return there when released.
        if (toTransform.equals(transformed)) {
            result = resource;
        } else {
            result = BitmapResource.obtain(transformed, pool);
        }
        return result;
    }

    public void copyDensity(@NonNull Bitmap from, @NonNull Bitmap to) {
        to.setDensity(from.getDensity());
    }

    @Override
    public abstract void updateDiskCacheKey(@NonNull MessageDigest messageDigest);

    @Override
    public abstract boolean equals(Object o);

    @Override
    public abstract int hashCode();
}
