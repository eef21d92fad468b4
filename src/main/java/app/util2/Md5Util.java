/*
 * Computes MD5 digests as lowercase hex, either of a file's contents read in 1024-byte chunks or
 * of a string's UTF-8 bytes. getFileMd5 encodes each byte through a 16-entry digit table, while
 * md5 goes through bytesToHex. Both yield 32 characters for MD5's 16-byte digest. getFileMd5
 * rethrows any failure other than a missing file unchanged through sneakyThrow, so a checked
 * IOException can escape even though the method declares none.
 */
package app.util2;

import android.util.Log;

import kotlin.io.CloseableKt;
import kotlin.jvm.internal.Intrinsics;

import java.io.File;
import java.io.FileInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.jetbrains.annotations.NotNull;

/**
 * Kept as a single INSTANCE, which the extension helpers call into.
 */
public final class Md5Util {
    public static final Md5Util INSTANCE = new Md5Util();

    @NotNull
    public final String getFileMd5(@NotNull File file) {
        try {
            Intrinsics.checkNotNullParameter(file, "file");
            // A missing file is logged and returned as an empty string rather than thrown, so
            // callers have to test for that result themselves.
            if (!file.exists()) {
                Log.e("FileMd5", "fatal getFileMd5 Error file not found!");
                return "";
            }
            Character[] charArray = new Character[]{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            Intrinsics.checkNotNull(messageDigest);
            byte[] buffer = new byte[1024];
            FileInputStream fileInputStream = new FileInputStream(file);
            String result;
            try {
                int len;
                // read returns -1 at end of stream, which ends the loop; the len > 0 guard keeps
                // an empty read from reaching update.
                do {
                    len = fileInputStream.read(buffer, 0, 1024);
                    if (len > 0) {
                        messageDigest.update(buffer, 0, len);
                    }
                } while (len != -1);

                byte[] md = messageDigest.digest();
                StringBuffer strBuf = new StringBuffer(md.length * 2);
                Intrinsics.checkNotNullExpressionValue(md, "it");
                int length = md.length;

                for (int index = 0; index < length; ++index) {
                    // Masking with 255 maps a negative byte into 0..255. For example, byte -1
                    // becomes 255, which gives high 15 and low 15, so "ff".
                    int num = md[index] & 255;
                    int high = num / 16;
                    int low = num % 16;
                    strBuf.append(charArray[high]);
                    strBuf.append(charArray[low]);
                }

                result = strBuf.toString();
                Intrinsics.checkNotNullExpressionValue(result, "buffer.toString()");
            } catch (Throwable error) {
                try {
                    throw error;
                } finally {
                    CloseableKt.closeFinally(fileInputStream, error);
                }
            }
            // On the normal path the stream is closed with no pending error, so a failure in close
            // propagates by itself.
            CloseableKt.closeFinally(fileInputStream, null);
            return result;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @NotNull
    public final String md5(@NotNull String str) throws NoSuchAlgorithmException {
        Intrinsics.checkNotNullParameter(str, "str");
        // A new MessageDigest is obtained per call, and digest(bytes) feeds and finishes it in one
        // step, so nothing carries over between calls.
        MessageDigest m = MessageDigest.getInstance("MD5");
        byte[] bytes = str.getBytes(kotlin.text.Charsets.UTF_8);
        Intrinsics.checkNotNullExpressionValue(bytes, "(this as java.lang.String).getBytes(charset)");
        byte[] result = m.digest(bytes);
        Intrinsics.checkNotNullExpressionValue(result, "result");
        return bytesToHex(result);
    }

    @NotNull
    public final String bytesToHex(@NotNull byte[] byteArray) {
        Intrinsics.checkNotNullParameter(byteArray, "byteArray");
        StringBuilder stringBuilder = new StringBuilder();
        int length = byteArray.length;

        for (int index = 0; index < length; ++index) {
            byte byte1 = byteArray[index];
            // toHexString drops leading zeros, so bytes 0..15 come back as one digit and get a "0"
            // prefix. For example, byte 10 gives "a" and then "0a".
            String result = Integer.toHexString(255 & byte1);
            if (result.length() == 1) {
                stringBuilder.append("0");
            }

            stringBuilder.append(result);
        }

        String hex = stringBuilder.toString();
        Intrinsics.checkNotNullExpressionValue(hex, "with(StringBuilder()) {\n\u2026this.toString()\n        }");
        return hex;
    }

    // rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is unchecked, so the original exception object is thrown as is. The
        // RuntimeException return type only lets callers write throw sneakyThrow(e).
        throw (T) thrown;
    }
}
