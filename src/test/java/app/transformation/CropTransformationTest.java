/*
 * Checks two properties of CropTransformation that matter for Glide caching. With a zero target
 * size, each bitmap keeps its own dimensions and the transformation's state does not change. The
 * background colour takes part in both equality and the disk cache key.
 */
package app.transformation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPoolAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

@RunWith(RobolectricTestRunner.class)
public class CropTransformationTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * BitmapPoolAdapter keeps no bitmaps, so each transform works on fresh bitmaps rather than
     * reused ones.
     */
    private final BitmapPool pool = new BitmapPoolAdapter();

    @Test
    public void zeroSizeKeepsEachBitmapsOwnSize() {
        CropTransformation crop = new CropTransformation(0, 0);
        int hash = crop.hashCode();

        crop.transform(context, pool, Bitmap.createBitmap(100, 50, Bitmap.Config.ARGB_8888), 100, 50);
        // After a 100x50 bitmap, a 40x80 one must still come out 40x80, and hashCode must be
        // unchanged, showing the first call stored no size in the object.
        Bitmap second = crop.transform(context, pool, Bitmap.createBitmap(40, 80, Bitmap.Config.ARGB_8888), 40, 80);

        assertEquals(40, second.getWidth());
        assertEquals(80, second.getHeight());
        assertEquals(hash, crop.hashCode());
    }

    @Test
    public void backgroundColorKeepsItsOwnCacheKey() throws NoSuchAlgorithmException {
        CropTransformation red = new CropTransformation(100, 100, CropTransformation.CropType.CENTER, Color.RED);
        CropTransformation blue = new CropTransformation(100, 100, CropTransformation.CropType.CENTER, Color.BLUE);
        MessageDigest redKey = MessageDigest.getInstance("SHA-256");
        MessageDigest blueKey = MessageDigest.getInstance("SHA-256");
        // Each transformation writes into its own digest; differing digests mean Glide would cache
        // the red and blue results separately.
        red.updateDiskCacheKey(redKey);
        blue.updateDiskCacheKey(blueKey);

        assertNotEquals(red, blue);
        assertFalse(MessageDigest.isEqual(redKey.digest(), blueKey.digest()));
    }
}
