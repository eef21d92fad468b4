/*
 * Wraps RSA with PKCS#1 v1.5 padding. encrypt takes a text message and a Base64 public key, runs
 * encryptBytes and returns Base64 ciphertext, while decryptBytes reverses it with raw PKCS#8
 * private key bytes. Each call builds a fresh KeyFactory and Cipher, so no state is shared.
 */
package app.util2;

import android.os.Build;

import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public final class RsaUtils {
    public static final String ALGORITHM = "RSA";

    public static final String TRANSFORMATION = "RSA/None/PKCS1Padding";

    public static String encrypt(String msg, String publicKey) {
        try {
            // getBytes uses the platform default charset, and the key string must decode to X.509
            // SubjectPublicKeyInfo bytes.
            byte[] encrypted = encryptBytes(msg.getBytes(), Base64Util.decode(publicKey));

            return Base64Util.encode(encrypted);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public static byte[] encryptBytes(byte[] data, byte[] publicKey) throws InvalidKeyException, NoSuchAlgorithmException, NoSuchProviderException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        String provider = "BC";
        KeyFactory keyFactory;
        // Below API 28 the key factory comes from the BC provider; from 28 on the platform default
        // is used.
        if (Build.VERSION.SDK_INT >= 28) {
            keyFactory = KeyFactory.getInstance(ALGORITHM);
        } else {
            keyFactory = KeyFactory.getInstance(ALGORITHM, provider);
        }


        // create public key
        PublicKey pubKey = keyFactory.generatePublic(new X509EncodedKeySpec(publicKey));

        // encrypt the message
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, pubKey);

        // One doFinal handles a single RSA block, so with PKCS#1 padding the input may be at most
        // the key size in bytes minus 11, e.g. 245 bytes for a 2048-bit key.
        return cipher.doFinal(data);
    }

    public static byte[] decryptBytes(byte[] data, byte[] privateKey) throws InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(privateKey);
        KeyFactory keyFactory = KeyFactory.getInstance(ALGORITHM);

        // create private key
        PrivateKey pk = keyFactory.generatePrivate(keySpec);

        // decrypt the message
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.DECRYPT_MODE, pk);


        return cipher.doFinal(data);
    }
}
