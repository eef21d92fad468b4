package app.video.binding;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Helpers around AES, Base64 and stream decoding. The charset given to each method decides how
 * strings become bytes and bytes become strings.
 */
public final class CodecKt {
    /**
     * Aes解码
     *
     * @param fromAES 待解码的内容
     * @param key     对应密匙
     * @param iv      IV字符串
     * @param charset 密钥、IV及结果使用的字符集
     * @return 解码后的字符串
     */
    @NotNull
    public static final String decryptAes(
            @NotNull byte[] fromAES,
            @NotNull String key,
            @NotNull String iv,
            @NotNull Charset charset) {
        // The key, the IV and the returned plaintext all use the same charset. A key or IV that
        // does not match the data makes the cipher throw instead of returning text.
        return AesCipher.INSTANCE.process(Cipher.DECRYPT_MODE, fromAES, key, iv, charset);
    }

    // mask 的第 3 位表示 charset 使用默认字符集
    public static String decryptAes$default(byte[] fromAES, String key, String iv, Charset charset, int mask, Object marker) {
        // Only bit value 4, the fourth parameter, is read from mask. Key and iv must always be
        // passed, and other bits are ignored.
        if ((mask & 4) != 0) {
            charset = Charset.defaultCharset();
        }
        return decryptAes(fromAES, key, iv, charset);
    }

    /**
     * AES加密
     *
     * @param toAES   原字节数组
     * @param key     密钥
     * @param iv      IV字符串
     * @param charset 密钥、IV使用的字符集
     * @return 加密后的Base64字符串
     */
    @NotNull
    public static final String encryptAes(
            @NotNull byte[] toAES,
            @NotNull String key,
            @NotNull String iv,
            @NotNull Charset charset) {
        return AesCipher.INSTANCE.process(Cipher.ENCRYPT_MODE, toAES, key, iv, charset);
    }

    /**
     * Base64解码
     *
     * @param bArr 原字节数组
     * @return 解码后的字节数组
     */
    @NotNull
    public static final byte[] decodeB64(@NotNull byte[] bArr) {
        // Flag 0 is Base64.DEFAULT. Input that is not valid Base64 throws
        // IllegalArgumentException.
        return Base64.decode(bArr, Base64.DEFAULT);
    }

    /**
     * 按指定字符集读取流，并转成UTF-8编码的字节
     *
     * @param stream  输入流
     * @param charset 输入流的字符集
     * @return 转换后的字节数组
     * @throws IOException
     */
    @NotNull
    public static final byte[] convertStream(
            @NotNull InputStream stream,
            @Nullable Charset charset) throws IOException {
        // The input is decoded with charset and written back out as UTF-8. The result is UTF-8
        // whatever the source encoding was. The reader is never closed, so the caller still owns
        // stream.
        InputStreamReader inputStreamReader = new InputStreamReader(stream, charset);
        char[] buffer = new char[4096];
        try (ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream()) {
            try (OutputStreamWriter writer = new OutputStreamWriter(byteArrayOutputStream, StandardCharsets.UTF_8)) {
                while (true) {
                    // Each call returns at most 4096 chars and -1 at the end. A 10000-char text
                    // takes reads of 4096, 4096 and 1808.
                    int read = inputStreamReader.read(buffer, 0, 4096);
                    if (read == -1) {
                        break;
                    }
                    writer.write(buffer, 0, read);
                }
            }
            // This runs after the writer's try block has closed it. Closing flushes chars still
            // buffered in the writer, so reading the bytes earlier could truncate the output.
            return byteArrayOutputStream.toByteArray();
        }
    }

    // mask 的第 1 位表示 charset 使用默认字符集
    public static byte[] convertStream$default(InputStream inputStream, Charset charset, int mask, Object marker) throws IOException {
        // Mask bit 1 replaces charset with the platform default.
        return convertStream(inputStream, (mask & 1) != 0 ? Charset.defaultCharset() : charset);
    }

    /**
     * 将输入流按照Charset转成对应字节
     *
     * @param stream  输入流
     * @param charset 字符集
     * @return 返回对应字节
     */
    @NotNull
    public static final byte[] toByteArray(
            @NotNull InputStream stream, @NotNull Charset charset) throws IOException {
        // The output is still UTF-8. Here charset only describes the input stream.
        return convertStream(stream, charset);
    }

    /**
     * toByteArray 的缺省参数版本，如果参数缺省，则用默认字符集
     *
     * @param stream  输入流
     * @param charset 字符集
     * @return 返回对应字节
     */
    public static byte[] toByteArray$default(
            InputStream stream, Charset charset, int mask, Object marker) throws IOException {
        if ((mask & 1) != 0) {
            charset = Charset.defaultCharset();
        }
        return toByteArray(stream, charset);
    }
}
