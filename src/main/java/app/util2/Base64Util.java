package app.util2;

import android.util.Base64;

/**
 * Base64 text for cipher bytes: encode gives one line without breaks, decode accepts either form.
 */
public final class Base64Util {
    public static String encode(byte[] data) {
        // NO_WRAP leaves out line breaks, so the result stays on one line.
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    public static byte[] decode(String text) {
        // DEFAULT skips line breaks, so wrapped and unwrapped text both decode. Bad input throws
        // IllegalArgumentException.
        return Base64.decode(text, Base64.DEFAULT);
    }
}
