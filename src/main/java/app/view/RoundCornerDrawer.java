/*
 * Draws an ImageView's content with rounded corners and an optional border. For bitmap and color
 * drawables, draw renders into an offscreen bitmap: it clears it, fills a white rounded-rect mask
 * over the area from computeClipRect, composites the content onto that mask with SRC_ATOP, then
 * adds the stroke. The result is cached weakly against the drawable it came from. Other drawables
 * go straight through the image matrix without rounding. The single paint is reconfigured by each
 * step, so the mask, content and stroke steps depend on running in that order.
 */
package app.view;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import app.util2.DisplayInfo;

import androidx.annotation.ColorInt;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;

import kotlin.jvm.internal.Intrinsics;

import java.lang.ref.WeakReference;
import java.util.Arrays;

import org.jetbrains.annotations.NotNull;

public final class RoundCornerDrawer {

    public final ImageView imageView;

    /**
     * Reused for both the mask and the border outline; each use resets it first.
     */
    public final Path clipPath;
    /**
     * Shared by every drawing step; its xfermode, color and style stay as the last step left them.
     */
    public final Paint paint;
    public final String tag;
    public BitmapPool bitmapPool;
    /**
     * -1 is opaque white as an ARGB int; while drawing, this colors only the border.
     */
    public int color = -1;
    public int strokeWidth;
    /**
     * Eight values in Path.addRoundRect order, an x and y radius per corner: top-left, top-right,
     * bottom-right, bottom-left. By default the bottom-left corner is 5 and the others 10.
     */
    public float[] radii = new float[]{10f, 10f, 10f, 10f, 10f, 10f, 5f, 5f};

    /**
     * Cache key for cachedBitmap: the drawable whose rendering it holds. The bitmap is weakly
     * referenced, so once it is collected draw renders again.
     */
    public Drawable lastDrawable;
    public WeakReference<Bitmap> cachedBitmap;

    public RoundCornerDrawer(@NotNull ImageView vImage){
        Intrinsics.checkNotNullParameter(vImage, "vImage");
        this.imageView = vImage;
        tag = RoundCornerDrawer.class.getSimpleName();
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(this.color);
        paint.setStrokeWidth(strokeWidth);
        clipPath = new Path();
    }

    public final int getColor() {
        return color;
    }

    public final void setColor(@ColorInt int color) {
        this.color = color;
        this.paint.setColor(color);
    }

    public final int getStrokeWidth() {
        return strokeWidth;
    }

    public final void setStrokeWidth(int strokeWidth) {
        this.strokeWidth = strokeWidth;
        paint.setStrokeWidth(strokeWidth);
    }

    public final void setRadius(int radius) {
        // Neither this nor the other setters clear the cache, so redrawing the same drawable keeps
        // showing the earlier bitmap while it is still reachable.
        Arrays.fill(radii, radius);
    }

    /**
     * Parameters come in topLeft, topRight, bottomLeft, bottomRight order, but the array uses path
     * order, so bottomRight fills slots 4-5 and bottomLeft fills slots 6-7.
     */
    public final void setRadii(int topLeft, int topRight, int bottomLeft, int bottomRight) {
        float[] intArray = radii;
        float radius = topLeft;
        intArray[1] = radius;
        intArray[0] = radius;
        intArray[3] = topRight;
        intArray[2] = topRight;
        intArray[5] = bottomRight;
        intArray[4] = bottomRight;
        intArray[7] = bottomLeft;
        intArray[6] = bottomLeft;
    }

    public final void draw(@NotNull Canvas canvas) {
        Intrinsics.checkNotNullParameter(canvas, "canvas");
        Drawable drawable = imageView.getDrawable();
        // Drawables with zero intrinsic size are skipped; a ColorDrawable reports -1, not 0, so it
        // still passes.
        if(drawable != null && drawable.getIntrinsicWidth() != 0 && drawable.getIntrinsicHeight() != 0 ){
            // Anything other than a bitmap or solid color is drawn as-is through the image matrix,
            // with no rounding or border.
            if(!(drawable instanceof BitmapDrawable) && !(drawable instanceof ColorDrawable)){
                Matrix imageMatrix = getImageMatrix();
                if(imageMatrix == null){
                    drawable.draw(canvas);
                }else{
                    canvas.save();
                    canvas.concat(imageMatrix);
                    drawable.draw(canvas);
                    canvas.restore();
                }
            }else {
                Bitmap target;
                // The cached bitmap is reused only for the same drawable, and only while it is
                // still reachable and not recycled; otherwise the content is rendered again.
                if(Intrinsics.areEqual(drawable, lastDrawable)){
                    Bitmap cached = cachedBitmap != null && cachedBitmap != null ? cachedBitmap.get() : null;
                    if(cached == null || cached.isRecycled()){
                        target = drawContent(drawable, computeClipRect());
                    }else {
                        target = cachedBitmap.get();
                    }
                }else{
                    target = drawContent(drawable, computeClipRect());
                }
                if(target != null){
                    // The offscreen bitmap is normally view-sized, so it is drawn at the origin
                    // without scaling.
                    canvas.drawBitmap(target, 0f, 0f, null);
                }
            }
        }
    }

    public final void setBitmapPool(@NotNull BitmapPool pool) {
        Intrinsics.checkNotNullParameter(pool, "pool");
        bitmapPool = pool;
    }

    /**
     * Returns the area the image actually covers, which becomes the mask and border shape.
     * Example: a 400x300 view holding a 200x200 drawable under FIT_CENTER scales it to 300x300,
     * giving left (400-300)/2=50 and top 0, so the rect is 50,0,350,300.
     */
    private Rect computeClipRect(){
        int width = imageView.getWidth();
        int height = imageView.getHeight();
        Rect rect = new Rect(0, 0, width, height);
        Drawable drawable = imageView.getDrawable();
        if(drawable instanceof ColorDrawable){
            return rect;
        }
        ImageView.ScaleType scaleType = imageView.getScaleType();
        if(scaleType != null){
            switch (scaleType){
                case FIT_XY:
                case CENTER_CROP:
                case MATRIX:
                    return rect;
            }
        }

        // draw only reaches this after seeing a non-null drawable, so the check holds on that
        // path.
        Intrinsics.checkNotNullExpressionValue(drawable, "drawable");
        Point calculateScaledSize = calculateScaledSize(width, height, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        int start = 0;
        int top = 0;
        // FIT_START, CENTER and every other type not listed below keep the top-left origin.
        if(scaleType != null){
            switch (scaleType){
                case FIT_END:
                    start = width - calculateScaledSize.x;
                    top = height - calculateScaledSize.y;
                    break;
                case FIT_CENTER:
                case CENTER_INSIDE:
                    start = (width - calculateScaledSize.x) / 2;
                    top = (height - calculateScaledSize.y) / 2;
                    break;
            }
        }
        rect.left = start;
        rect.top = top;
        rect.right = start + calculateScaledSize.x;
        rect.bottom = top + calculateScaledSize.y;
        return rect;
    }

    /**
     * Returns null when the view has no size yet or no bitmap could be obtained, and draw then
     * draws nothing. On success it records the drawable for the cache check in draw.
     */
    private Bitmap drawContent(Drawable drawable, Rect clipRect){
        Bitmap target;
        int width = imageView.getWidth();
        int height = imageView.getHeight();
        if(width > 0 && height > 0){
            target = obtainBitmap();
            if(target == null){
                return null;
            }
            Canvas drawCanvas = new Canvas(target);
            // Clearing is needed because obtainBitmap may hand back the previous rendering.
            drawCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            drawClipPath(drawCanvas, clipRect);
            // Must follow drawClipPath: SRC_ATOP keeps the content only where the white mask
            // already has pixels.
            drawDrawable(drawable, drawCanvas);
            drawStroke(drawCanvas, clipRect);
            this.lastDrawable = this.imageView.getDrawable();
            this.cachedBitmap = new WeakReference<>(target);
        }else {
            target = null;
        }
        return target;
    }

    private void drawDrawable(Drawable drawable, Canvas drawCanvas) {
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));

        if(drawable instanceof BitmapDrawable){
            Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
            if(bitmap == null){
                return;
            }
            Rect srcRect, destRect;
            // For types other than FIT_XY the image matrix places the bitmap as the ImageView
            // would. FIT_XY, or a null matrix, stretches the whole bitmap across the whole view.
            if(imageView.getScaleType() != ImageView.ScaleType.FIT_XY){
                Matrix imageMatrix = getImageMatrix();
                if(imageMatrix != null){
                    drawCanvas.drawBitmap(bitmap, imageMatrix, paint);
                    return;
                }else{
                    srcRect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
                    destRect = new Rect(0, 0, imageView.getWidth(), imageView.getHeight());
                }
            }else {
                srcRect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
                destRect = new Rect(0, 0, imageView.getWidth(), imageView.getHeight());
            }
            drawCanvas.drawBitmap(bitmap, srcRect, destRect, paint);
        }else if(drawable instanceof ColorDrawable){
            // SRC_IN replaces the mask's pixels with the color and leaves the transparent corners
            // empty; this path does not use the paint.
            drawCanvas.drawColor(((ColorDrawable) drawable).getColor(), PorterDuff.Mode.SRC_IN);
        }
    }

    /**
     * Fills the rounded rect in opaque white; only its coverage matters, since the later steps
     * composite over it. The paint stays white until drawStroke sets the border color again.
     */
    private void drawClipPath(Canvas drawCanvas, Rect rect) {
        clipPath.reset();
        paint.setXfermode(null);
        paint.setColor(Color.WHITE);
        RectF genRectF = new RectF(rect);
        clipPath.addRoundRect(genRectF, radii, Path.Direction.CW);
        paint.setStyle(Paint.Style.FILL);
        clipPath.setFillType(Path.FillType.EVEN_ODD);
        drawCanvas.drawPath(clipPath, paint);
    }

    private void drawStroke(Canvas drawCanvas, Rect clipRect) {
        // A zero or negative width means no border is drawn.
        if(strokeWidth <= 0){
            return;
        }
        RectF backgroundRectF = new RectF(clipRect);
        // The paint still carries SRC_ATOP from drawDrawable here, and a layer's paint is applied
        // on restore. So the stroke is kept only over pixels already inside the rounded shape,
        // which drops the outer half of the stroke width.
        drawCanvas.saveLayer(backgroundRectF, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_ATOP));

        paint.setColor(color);
        clipPath.reset();
        clipPath.addRoundRect(backgroundRectF, radii, Path.Direction.CW);
        paint.setStyle(Paint.Style.STROKE);
        drawCanvas.drawPath(clipPath, paint);
        drawCanvas.restore();
    }

    /**
     * Example: a 200x100 drawable in a 100x100 view under FIT_CENTER gives scales 2.0 and 1.0.
     * Dividing by the larger, 2.0, yields 100x50. CENTER_INSIDE keeps the intrinsic size when it
     * fits and otherwise falls through to this scaling. CENTER trims each side to the view.
     */
    private Point calculateScaledSize(int viewWidth, int viewHeight, int drawableWidth, int drawableHeight) {
        Point point = new Point(viewWidth, viewHeight);

        ImageView.ScaleType scaleType = imageView.getScaleType();
        if (scaleType == null) {
            return point;
        }

        switch (scaleType) {
            case CENTER_INSIDE:
                if (drawableWidth <= viewWidth && drawableHeight <= viewHeight) {
                    point.set(drawableWidth, drawableHeight);
                    break;
                }
                // 图片比view大时，按FIT方式缩放
            case FIT_CENTER:
            case FIT_START:
            case FIT_END:
                float widthScale = drawableWidth / (float) viewWidth;
                float heightScale = drawableHeight / (float) viewHeight;

                // 按缩放比较大的那个进行缩放
                float maxScale = Math.max(widthScale, heightScale);
                point.set((int) (drawableWidth / maxScale), (int) (drawableHeight / maxScale));
                break;
            case CENTER:
                point.set(Math.min(viewWidth, drawableWidth), Math.min(viewHeight, drawableHeight));
                break;
            default:
                // 如果是其他类型，则认为和view一样大
                break;
        }
        return point;
    }

    /**
     * Reuses the cached bitmap when it still matches the view's size. Otherwise it takes one from
     * the pool, or creates one when no pool is set.
     */
    private Bitmap obtainBitmap(){
        Bitmap reuseBitmap;
        if(this.cachedBitmap != null){
            reuseBitmap = this.cachedBitmap.get();
        }else {
            reuseBitmap = null;
        }
        // Reused only when both width and height match.
        if(reuseBitmap != null && reuseBitmap.getWidth() == this.imageView.getWidth()
                && reuseBitmap.getHeight() == this.imageView.getHeight()){
            return reuseBitmap;
        }
        try {
            Bitmap bitmap;
            if(this.bitmapPool != null){
                // With a pool, width is capped at the screen width. A bitmap made narrower this
                // way fails the size check on the next call, so a fresh one is obtained each time.
                int finalWidth = this.imageView.getWidth() > DisplayInfo.INSTANCE.getScreenWidth() ? DisplayInfo.INSTANCE.getScreenWidth() : this.imageView.getWidth();
                // Views taller than 3000 pixels use RGB_565, which takes half the bytes of
                // ARGB_8888 per pixel but has no alpha channel.
                boolean longHeight = this.imageView.getHeight() > 3000;
                Bitmap.Config config = longHeight ? Bitmap.Config.RGB_565 : Bitmap.Config.ARGB_8888;
                try {
                    BitmapPool bitmapPool = this.bitmapPool;
                    Intrinsics.checkNotNull(bitmapPool);
                    bitmap = bitmapPool.get(finalWidth, this.imageView.getHeight(), config);
                }catch (Exception e){
                    bitmap = Bitmap.createBitmap(finalWidth, this.imageView.getHeight(), config);
                }
            }else{
                bitmap = Bitmap.createBitmap(this.imageView.getWidth(), this.imageView.getHeight(), Bitmap.Config.ARGB_8888);
            }
            return bitmap;
        } catch (Exception e){
            return null;
        }
    }

    private Matrix getImageMatrix() {
        return this.imageView.getImageMatrix();
    }
}
