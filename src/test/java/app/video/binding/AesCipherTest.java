package app.video.binding;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Text encrypted here decrypts back the way the app reads its encrypted files: Base64 text, then AES. */
@RunWith(RobolectricTestRunner.class)
public class AesCipherTest {
    @Test
    public void encryptedTextDecryptsBackToThePlainText() {
        String key = "0123456789abcdef", iv = "fedcba9876543210";
        String sealed = CodecKt.encryptAes("var speed = 2;".getBytes(UTF_8), key, iv, UTF_8);
        assertEquals("var speed = 2;", CodecKt.decryptAes(CodecKt.decodeB64(sealed.getBytes(UTF_8)), key, iv, UTF_8));
    }
}
