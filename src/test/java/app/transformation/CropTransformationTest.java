package app.transformation;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPoolAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CropTransformationTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final BitmapPool pool = new BitmapPoolAdapter();

    @Test
    public void zeroSizeKeepsEachBitmapsOwnSize() {
        CropTransformation crop = new CropTransformation(0, 0);
        int hash = crop.hashCode();

        crop.transform(context, pool, Bitmap.createBitmap(100, 50, Bitmap.Config.ARGB_8888), 100, 50);
        Bitmap second = crop.transform(context, pool, Bitmap.createBitmap(40, 80, Bitmap.Config.ARGB_8888), 40, 80);

        assertEquals(40, second.getWidth());
        assertEquals(80, second.getHeight());
        assertEquals(hash, crop.hashCode());
    }
}
