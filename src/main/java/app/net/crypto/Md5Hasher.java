/*
 * Computes MD5 digests as lowercase hex strings, either by streaming a file's bytes or by hashing
 * a string's UTF-8 bytes. The file path converts the digest through BigInteger and pads it back to
 * 32 characters, while the string path formats each byte with toHex. Callers such as Md5Kt share
 * the singleton instance.
 */
package app.net.crypto;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.File;
import java.io.FileInputStream;
import java.math.BigInteger;
import java.security.MessageDigest;

import kotlin.text.Charsets;

public final class Md5Hasher {
    @NonNull
    public static final Md5Hasher instance = new Md5Hasher();

    @Nullable
    public final String md5OfFile(@NonNull File file) {
        // Directories and missing paths return null instead of a hash.
        if (!file.isFile()) {
            return null;
        }
        String value = null;
        byte[] buff = new byte[1024];
        int readLength;
        MessageDigest mdg = null;
        try {
            mdg = MessageDigest.getInstance("MD5");
            FileInputStream fIn = new FileInputStream(file);
            // Reads up to 1024 bytes per pass and feeds only the bytes actually read to the
            // digest, stopping when read returns -1.
            for (readLength = fIn.read(buff, 0, 1024); readLength != -1;
                 readLength = fIn.read(buff, 0, 1024)) {
                mdg.update(buff, 0, readLength);
            }
            fIn.close();
        } catch (Exception e) {
            e.printStackTrace();
            // Any I/O or algorithm failure is logged and reported as null.
            return null;
        }
        byte[] bt = mdg.digest();
        // Signum 1 keeps the value non-negative, but leading zero bits are dropped, so a digest
        // starting with byte 0x0a gives only 31 hex digits.
        value = new BigInteger(1, bt).toString(16);
        // Left-pad with zeros to a full 32-character hex string
        int format = 32;
        if (value.length() < format) {
            StringBuilder padded = new StringBuilder();
            // For 31 digits num is 1, so the loop appends one zero and breaks when l reaches 0.
            int num = format - value.length();
            if (num > 0) {
                for (int l = 0; ; ++l) {
                    padded.append("0");
                    if (l == num -1) {
                        break;
                    }
                }
            }
            value = padded.append(value).toString();
        }
        return value;
    }



    @NonNull
    public final String md5(@NonNull String str) {
        // Any failure, checked or not, propagates unwrapped through sneakyThrow.
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] result = digest.digest(str.getBytes(Charsets.UTF_8));
            return toHex(result);
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }


    @NonNull
    public final String toHex(@NonNull byte[] byteArray) {
        StringBuilder builder = new StringBuilder();
        for (byte b : byteArray) {
            int hex = b & 0xFF;
            String hexStr = Integer.toHexString(hex);
            // A single-digit byte gets a leading zero so each byte maps to two characters, e.g.
            // 0x05 becomes 05.
            if (hexStr.length() == 1) {
                builder.append("0").append(hexStr);
            } else {
                builder.append(hexStr);
            }
        }
        return builder.toString();
    }

    // Rethrows any throwable, checked or not, without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
