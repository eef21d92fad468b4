package app.video.binding;

import java.nio.charset.Charset;

import app.util2.Base64Util;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.jetbrains.annotations.NotNull;

/**
 * AES 加密&解密 封装
 */
public final class AesCipher {
    public static final AesCipher INSTANCE = new AesCipher();

    /**
     * 加密&解密
     *
     * @param mode    Cipher.ENCRYPT_MODE 或 Cipher.DECRYPT_MODE
     * @param content 内容
     * @param key     密钥
     * @param iv      IV字符串
     * @param charset 密钥、IV及解密结果使用的字符集
     * @return 处理后的字符串（加密结果为Base64）
     */
    @NotNull
    public final String process(
            int mode,
            @NotNull byte[] content,
            @NotNull String key,
            @NotNull String iv,
            @NotNull Charset charset
    ) {
        try {
            // The key bytes, after encoding with charset, must be 16, 24 or 32 long. CBC needs a
            // 16-byte IV. Other lengths make init fail.
            Cipher instance = Cipher.getInstance("AES/CBC/PKCS7Padding");
            SecretKeySpec secretKeySpec = new SecretKeySpec(key.getBytes(charset), "AES");
            IvParameterSpec ivParameterSpec = new IvParameterSpec(iv.getBytes(charset));
            try {
                // Init failures are wrapped in RuntimeException. Failures from doFinal, such as
                // bad padding, reach the caller unwrapped through sneakyThrow.
                instance.init(mode, secretKeySpec, ivParameterSpec);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            byte[] doFinal = instance.doFinal(content);
            // Cipher text is binary, so it is returned as Base64 text; plain text uses charset.
            return mode == Cipher.ENCRYPT_MODE ? Base64Util.encode(doFinal) : new String(doFinal, charset);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // 不声明受检异常，原样抛出
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
