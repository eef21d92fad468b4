/*
 * Blurs a bitmap with the RenderScript blur intrinsic and writes the result back into the bitmap
 * that was passed in.
 */
package app.image.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.renderscript.Allocation;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

import org.jetbrains.annotations.NotNull;

public final class BlurUtil {
    // Blurs the bitmap in place with RenderScript and returns the same instance.
    @NotNull
    public static final Bitmap  blurBitmap(@NotNull Bitmap bitmap, @NotNull Context context, float radius) {
        RenderScript renderScript =  RenderScript.create(context);
        Allocation allocation = Allocation.createFromBitmap(renderScript, bitmap);
        ScriptIntrinsicBlur scriptIntrinsicBlur = ScriptIntrinsicBlur.create(renderScript,allocation.getElement());
        scriptIntrinsicBlur.setInput(allocation);
        // The blur intrinsic accepts radii above 0 and up to 25; a value outside that range makes
        // setRadius throw.
        scriptIntrinsicBlur.setRadius(radius);
        // The same allocation is both input and output, so copyTo then pushes the blurred pixels
        // back into the bitmap.
        scriptIntrinsicBlur.forEach(allocation);
        allocation.copyTo(bitmap);
        renderScript.destroy();
        return bitmap;
    }
}
