/*
 * Draws a pill-shaped bar anchored at the left edge of its bounds. Its width grows linearly from
 * offset pixels at fraction 0 to the full bounds width at fraction 1. setColor and setFraction
 * invalidate the drawable so the host redraws. setOffset only stores the value, so the change
 * shows only at the next redraw triggered some other way.
 */
package app.tabs.indicator;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 圆角指示器，宽度按 fraction 在 offset 与整体宽度之间变化
 */
public final class TabIndicatorDrawable extends Drawable {


    /**
     * A float copy of the current bounds that every draw call reuses.
     */
    public final RectF bounds;

    public final Paint paint;

    /**
     * Minimum bar width in pixels, reached when fraction is 0.
     */
    public int offset;

    public int color;

    /**
     * Starts at 1, so a new drawable fills its whole width.
     */
    public float fraction;

    private void updatePaintColor() {
        // 计算出的透明度并未使用，画笔始终使用原始颜色
        float scaledAlpha = Color.alpha(this.color) * this.fraction;
        boolean inRange = false;
        if (0 <= scaledAlpha && scaledAlpha <= 255) {
            inRange = true;
        }
        if (!inRange) {
            scaledAlpha = scaledAlpha < 0 ? 0.0f : 255.0f;
        }
        this.paint.setColor(Color.argb(Color.alpha(this.color), Color.red(this.color), Color.green(this.color), Color.blue(this.color)));
    }

    public final int getColor() {
        return this.color;
    }

    public final void setColor(int color) {
        this.color = color;
        updatePaintColor();
        invalidateSelf();
    }

    public final int getOffset() {
        return this.offset;
    }

    public final void setOffset(int offset) {
        this.offset = offset;
    }

    public final float getFraction() {
        return this.fraction;
    }

    public final void setFraction(float fraction) {
        this.fraction = fraction;
        invalidateSelf();
    }

    @Override
    public void draw(@NotNull Canvas canvas) {
        Intrinsics.checkNotNullParameter(canvas, "canvas");
        int width = getBounds().width();
        int offset = this.offset;
        // Example: width 100, offset 20 and fraction 0.5 give 20 + 0.5 * 80 = 60 px. Fraction is
        // not clamped, so values outside 0..1 push the bar past the right edge or below offset.
        float indicatorWidth = offset + (this.fraction * (width - offset));
        this.bounds.set(getBounds());
        // Half the height as the corner radius turns both ends into semicircles.
        float radius = this.bounds.height() / 2;
        RectF rectF = this.bounds;
        canvas.drawRoundRect(rectF.left, rectF.top, rectF.left + indicatorWidth, rectF.bottom, radius, radius, this.paint);
    }

    public TabIndicatorDrawable() {
        Paint newPaint = new Paint();
        newPaint.setAntiAlias(true);
        newPaint.setDither(true);
        this.paint = newPaint;
        this.color = Color.BLACK;
        this.fraction = 1.0f;
        this.bounds = new RectF();
    }


    @Override
    public int getOpacity() {
        return PixelFormat.TRANSPARENT;
    }

    @Override
    public void setAlpha(int alpha) {
        invalidateSelf();
    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {
        this.paint.setColorFilter(colorFilter);
    }

}
