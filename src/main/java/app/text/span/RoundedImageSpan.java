/*
 * An ImageSpan that draws its drawable vertically centred in the text's ascent-to-descent band
 * rather than resting on the baseline.
 */
package app.text.span;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

import androidx.annotation.NonNull;

public class RoundedImageSpan extends ImageSpan {

    public RoundedImageSpan(Drawable d) {
        super(d);
    }

    public RoundedImageSpan(Bitmap b) {
        super(b);
    }

    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text,
                     int start, int end, float x,
                     int top, int y, int bottom, @NonNull Paint paint) {
        Drawable drawable = getDrawable();
        Paint.FontMetricsInt fm = paint.getFontMetricsInt();
        // The text's middle is the average of baseline+descent and baseline+ascent, and half the
        // drawable's bottom is subtracted to centre it. Example: y 100, ascent -40 and descent 10
        // give 85, so a drawable 30 px tall starts at 70.
        int transY = ((y + fm.descent + y + fm.ascent) / 2)
                - drawable.getBounds().bottom / 2;  //算出居中的y
        // Save and restore keep the translation from affecting later drawing on the shared canvas.
        canvas.save();
        canvas.translate(x, transY);
        drawable.draw(canvas);
        canvas.restore();
    }
}
