/*
 * Draws into its bounds, shrunk by the inset, either a circle of half the shorter side or a
 * rounded rectangle. The shape is filled first and then, if a border is set, stroked in white.
 * Every setter stores its value and calls invalidateSelf, so the next draw uses it. draw rebuilds
 * the shared rect from the bounds each time, so insets never pile up across frames.
 */
package app.core.common.widget.drawable;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * A colour swatch: a circle (shape type 1) or a rounded rectangle (shape type 2), inset from the
 * bounds, filled with one colour or a sweep of several, with an optional white border.
 */
public class CircleColorDrawable extends Drawable {

    public static final int SHAPE_CIRCLE = 1;
    public static final int SHAPE_ROUND_RECT = 2;

    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private int[] colors = new int[]{Color.TRANSPARENT};
    /**
     * Any value other than SHAPE_ROUND_RECT draws a circle.
     */
    private int shapeType = SHAPE_CIRCLE;
    private int strokeWidth = 0;
    /**
     * The border is on by default but is drawn only once strokeWidth is above zero.
     */
    private boolean hasBorder = true;
    private float cornerRadius = 0f;
    private int inset = 0;

    public CircleColorDrawable() {
        fillPaint.setStyle(Paint.Style.FILL);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(Color.WHITE);
    }

    public void setColors(@NonNull int[] colors) {
        this.colors = colors;
        invalidateSelf();
    }

    public void setColors(int color) {
        setColors(new int[]{color});
    }

    public void setShapeType(int shapeType) {
        this.shapeType = shapeType;
        invalidateSelf();
    }

    public void setStrokeWidth(int strokeWidth) {
        this.strokeWidth = strokeWidth;
        invalidateSelf();
    }

    public void setHasBorder(boolean hasBorder) {
        this.hasBorder = hasBorder;
        invalidateSelf();
    }

    public void setCornerRadius(int cornerRadius) {
        this.cornerRadius = cornerRadius;
        invalidateSelf();
    }

    public void setInset(int inset) {
        this.inset = inset;
        invalidateSelf();
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        rect.set(getBounds());
        rect.inset(inset, inset);
        // An inset of half the bounds' size or more leaves nothing to draw. For example, bounds 10
        // wide with inset 5 give a width of 0.
        if (rect.isEmpty()) {
            return;
        }
        // Several colours sweep around the centre. A single colour is a plain fill, and an empty
        // array fills with transparent.
        if (colors.length > 1) {
            fillPaint.setShader(new SweepGradient(rect.centerX(), rect.centerY(), colors, null));
        } else {
            fillPaint.setShader(null);
            fillPaint.setColor(colors.length == 1 ? colors[0] : Color.TRANSPARENT);
        }
        drawShape(canvas, rect, fillPaint);
        if (hasBorder && strokeWidth > 0) {
            borderPaint.setStrokeWidth(strokeWidth);
            // Pulling the rect in by half the stroke keeps the stroke inside the fill. For
            // example, a 92 x 92 fill with stroke 4 gives a border circle of radius 44, whose
            // outer edge meets the fill's edge at 46.
            float half = strokeWidth / 2f;
            rect.inset(half, half);
            drawShape(canvas, rect, borderPaint);
        }
    }

    private void drawShape(Canvas canvas, RectF bounds, Paint paint) {
        if (shapeType == SHAPE_ROUND_RECT) {
            canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, paint);
        } else {
            canvas.drawCircle(bounds.centerX(), bounds.centerY(), Math.min(bounds.width(), bounds.height()) / 2f, paint);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        fillPaint.setAlpha(alpha);
        borderPaint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {
        fillPaint.setColorFilter(colorFilter);
        borderPaint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        // Always reported as translucent, since a circle leaves the corners of its bounds
        // unpainted.
        return PixelFormat.TRANSLUCENT;
    }
}
