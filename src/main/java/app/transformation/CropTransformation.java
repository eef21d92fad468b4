/*
 * Scales a bitmap to cover a target size while keeping its aspect ratio, then crops the overflow:
 * horizontally it always centers, and vertically cropType chooses top, center or bottom. The
 * output can be filled with a background color before drawing. Width, height, crop type and color
 * feed the disk cache key, equals and hashCode.
 */
package app.transformation;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;

import androidx.annotation.NonNull;

import java.security.MessageDigest;

public class CropTransformation extends BitmapTransformation {

    // MARK: PUBLIC
    // -----------------------------------------------------------------------------------
    public enum CropType {
        TOP, CENTER, BOTTOM
    }

    public static final String ID =
            "jp.wasabeef.glide.transformations.CropTransformation.1";
    public static final int VERSION = 1;
    // -1 means no background color is drawn
    public final int color;
    public int width;
    public int height;
    public CropType cropType = CropType.CENTER;

    public CropTransformation(int width, int height) {
        this(width, height, CropType.CENTER, -1);
    }

    public CropTransformation(int width, int height, CropType cropType, int color) {
        this.width = width;
        this.height = height;
        this.cropType = cropType;
        this.color = color;
    }

    @Override
    public Bitmap transform(@NonNull Context context, @NonNull BitmapPool pool, @NonNull Bitmap toTransform,
                            int outWidth, int outHeight) {
        // Zero means keep the source size. Locals hold it, so each bitmap keeps its own size and
        // the cache key stays as built.
        int width = this.width;
        int height = this.height;
        if (width == 0) {
            width = toTransform.getWidth();
        }
        if (height == 0) {
            height = toTransform.getHeight();
        }

        // A source with a null config gets ARGB_8888, so the pool always receives a concrete
        // config for a bitmap of exactly width by height.
        Bitmap.Config config =
                toTransform.getConfig() != null ? toTransform.getConfig() : Bitmap.Config.ARGB_8888;
        Bitmap bitmap = pool.get(width, height, config);
        bitmap.setHasAlpha(true);

        // Cover scale: the larger ratio makes both sides at least fill the target. For example, a
        // 200x100 source into 100x100 gives max(0.5, 1) = 1, so the scaled image is 200x100, left
        // is (100 - 200) / 2 = -50, and 50 pixels are cut from each side.
        float scale = Math.max((float) width / (float) toTransform.getWidth(),
                (float) height / (float) toTransform.getHeight());
        float scaledWidth = scale * toTransform.getWidth();
        float scaledHeight = scale * toTransform.getHeight();
        float left = (width - scaledWidth) / 2;
        float top = computeOffset(scaledHeight, height);
        RectF targetRect = new RectF(left, top, left + scaledWidth, top + scaledHeight);

        copyDensity(toTransform, bitmap);
        Canvas canvas = new Canvas(bitmap);

        if (color != -1) {
            canvas.drawColor(color);
        }

        // A null source rect draws the whole source into targetRect, and parts outside the canvas,
        // such as a negative left or top, are clipped away.
        canvas.drawBitmap(toTransform, null, targetRect, null);

        return bitmap;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // Color is part of the key, so instances that differ only in color keep their own entries.
        String stringBuilder = ID + width +
                height +
                cropType +
                color;
        messageDigest.update(stringBuilder.getBytes(Key.CHARSET));
    }

    /**
     * Handles vertical placement only. For a 100x200 scaled image in a target 100 high, CENTER
     * gives -50, BOTTOM gives -100, and TOP gives 0, which keeps the top edge.
     */
    private float computeOffset(float scaledHeight, int height) {
        switch (cropType) {
            case CENTER:
                return (height - scaledHeight) / 2;
            case BOTTOM:
                return height - scaledHeight;
            default:
                return 0;
        }
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof CropTransformation) {
            CropTransformation other = (CropTransformation) o;
            // Color is compared, which matches hashCode and the cache key.
            return other.width == width && other.height == height && other.cropType == cropType
                    && other.color == color;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Built from the same four fields that equals compares, so equal instances always hash
        // alike.
        return -1462327117 + width * 100000 + height * 1000 + cropType.ordinal() * 10 + color;
    }

    @Override public String toString() {
        return "CropTransformation(width=" + width + ", height=" + height + ", cropType=" + cropType + ")";
    }
}
