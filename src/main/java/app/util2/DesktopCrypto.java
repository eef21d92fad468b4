/*
 * Encrypts and decrypts byte data with a DES key built from a UTF-8 password, using the provider's
 * default mode and padding for the bare "DES" transformation. encrypt turns UTF-8 text into
 * ciphertext bytes and decrypt reverses it, so the two round-trip only when both use the same
 * password. Callers reach the class through the INSTANCE singleton, which also exposes a static
 * desktopApp string that setDesktopApp overwrites for all readers.
 */
package app.util2;

import kotlin.jvm.internal.Intrinsics;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

import kotlin.text.Charsets;

import org.jetbrains.annotations.NotNull;

public final class DesktopCrypto {
    public static final DesktopCrypto INSTANCE = new DesktopCrypto();
    @NotNull
    public static String desktopApp = "desktopp";

    @NotNull
    public final String getDesktopApp() {
        return desktopApp;
    }

    public final void setDesktopApp(@NotNull String value) {
        Intrinsics.checkNotNullParameter(value, "<set-?>");
        desktopApp = value;
    }

    @NotNull
    public final byte[] encrypt(@NotNull String input, @NotNull String password) throws InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        Intrinsics.checkNotNullParameter(input, "input");
        Intrinsics.checkNotNullParameter(password, "password");
        // A fresh Cipher and key factory are created on each call, so no cipher state is shared
        // between calls.
        Cipher c = Cipher.getInstance("DES");
        SecretKeyFactory skf = SecretKeyFactory.getInstance("DES");
        byte[] passwordBytes = password.getBytes(Charsets.UTF_8);
        Intrinsics.checkNotNullExpressionValue(passwordBytes, "(this as java.lang.String).getBytes(charset)");
        // DESKeySpec keeps only the first 8 password bytes. For example, "abcdefgh1" and
        // "abcdefgh2" produce the same key, and a password under 8 bytes throws
        // InvalidKeyException.
        DESKeySpec dks = new DESKeySpec(passwordBytes);
        SecretKey sk = skf.generateSecret(dks);
        c.init(Cipher.ENCRYPT_MODE, sk);
        byte[] inputBytes = input.getBytes(Charsets.UTF_8);
        Intrinsics.checkNotNullExpressionValue(inputBytes, "(this as java.lang.String).getBytes(charset)");
        byte[] ret = c.doFinal(inputBytes);
        Intrinsics.checkNotNullExpressionValue(ret, "c.doFinal(input.toByteArray())");
        return ret;
    }

    @NotNull
    public final byte[] decrypt(@NotNull byte[] input, @NotNull String password) throws InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        Intrinsics.checkNotNullParameter(input, "input");
        Intrinsics.checkNotNullParameter(password, "password");
        // This builds the key exactly as encrypt does, which is what lets the same password
        // reverse its output.
        Cipher c = Cipher.getInstance("DES");
        SecretKeyFactory skf = SecretKeyFactory.getInstance("DES");
        byte[] passwordBytes = password.getBytes(Charsets.UTF_8);
        Intrinsics.checkNotNullExpressionValue(passwordBytes, "(this as java.lang.String).getBytes(charset)");
        DESKeySpec dks = new DESKeySpec(passwordBytes);
        SecretKey sk = skf.generateSecret(dks);
        c.init(Cipher.DECRYPT_MODE, sk);
        // A wrong password or damaged input usually fails here with BadPaddingException. On
        // success the result is the UTF-8 bytes encrypt started from, and the caller decodes them
        // to text.
        byte[] ret = c.doFinal(input);
        Intrinsics.checkNotNullExpressionValue(ret, "c.doFinal(input)");
        return ret;
    }
}
