/*
 * Provides DES in CBC mode with PKCS5 padding over Base64 text. encrypt builds the key from the
 * key string's bytes and takes the IV from the shared static iv, then returns the ciphertext as
 * Base64. decrypt Base64-decodes the message and derives the key through SecretKeyFactory. It
 * returns the plaintext bytes, or null after printing the exception if any step fails.
 */
package app.util2;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class DesCipher {
    /**
     * This field is public and mutable, so code that changes these bytes changes the IV for every
     * later encrypt call. cipher.init rejects an IV whose length is not 8 bytes.
     */
    public static byte[] iv = {1,2,3,4,5,6,7,8};
    public static String encrypt(String value, String key) throws
            InvalidAlgorithmParameterException, InvalidKeyException
            , NoSuchAlgorithmException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException {
        IvParameterSpec ivSpec = new IvParameterSpec(iv);
        SecretKeySpec keySpec = new SecretKeySpec(key.getBytes(), "DES");
        Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, keySpec, ivSpec);
        // Both getBytes calls in this method use the platform default charset, so non-ASCII input
        // and keys depend on it.
        byte[] encryptedData = cipher.doFinal((value.getBytes()));
        return Base64Util.encode(encryptedData);
    }

    public static byte[] decrypt(String message, byte[] key) {
        try {
            byte[] bytesrc = Base64Util.decode(message);
            // DESKeySpec uses the first 8 key bytes and throws InvalidKeyException for a shorter
            // key; the catch turns that into a null result.
            DESKeySpec desKeySpec = new DESKeySpec(key);
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
            SecretKey secretKey = keyFactory.generateSecret(desKeySpec);
            Cipher cipher= Cipher.getInstance("DES/CBC/PKCS5Padding");
            // the key bytes double as the IV here
            IvParameterSpec iv = new IvParameterSpec(key);
            cipher.init(Cipher.DECRYPT_MODE, secretKey, iv);
            return cipher.doFinal(bytesrc);
        } catch (Exception e) {
            // Any exception thrown in the try ends here, including a padding failure from a wrong
            // key, and the method returns null, so callers must null-check.
            System.out.println("exception:"+e.toString());
        }
        return null;
    }
}
