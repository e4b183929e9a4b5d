/*
 * Decrypts Base64-encoded AES ciphertext into a string; the key and IV arrive as text and are
 * turned into bytes with the chosen charset. decrypt passes only the key, IV and ciphertext and
 * leaves everything else to the defaults of decryptWithOptions. Every crypto or charset failure
 * reaches the caller as a checked exception. The holder class creates the single instance lazily
 * on the first getInstance call.
 */
package util;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesCrypto {
    private String cachedKey = "";

    private static class InstanceHolder{
        private static final AesCrypto INSTANCE  = new AesCrypto();
    }

    public static AesCrypto getInstance(){
       return InstanceHolder.INSTANCE;
    }

    public String decrypt(String key, String iv, String enc)
            throws UnsupportedEncodingException, InvalidAlgorithmParameterException
            ,InvalidKeyException, NoSuchAlgorithmException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException {
        return decryptWithOptions(null, key, iv, enc, null);
    }

    /**
     * Decrypts Base64 text; a null transformation, IV or encoding falls back to
     * AES/CBC/PKCS7Padding, a zero IV and UTF-8.
     */
    public String decryptWithOptions(String transformation, String key, String iv, String enc, String encoding)
            throws UnsupportedEncodingException, InvalidAlgorithmParameterException
            , InvalidKeyException, NoSuchAlgorithmException, BadPaddingException
            , IllegalBlockSizeException, NoSuchPaddingException {
        transformation = transformation == null ? "AES/CBC/PKCS7Padding" : transformation;
        Cipher cipher = Cipher.getInstance(transformation);

        byte[] ivBytes = new byte[16];
        // For CBC the IV must be 16 bytes after encoding, for example a 16-character ASCII string;
        // any other length makes init throw InvalidAlgorithmParameterException.
        byte[] realIv = iv != null ? iv.getBytes(encoding == null ? "UTF-8" : encoding) : ivBytes;
        Arrays.fill(ivBytes, (byte) 0);
        // The key's byte length selects the AES variant: 16, 24 or 32 bytes give AES-128, AES-192
        // or AES-256, and any other length makes init throw InvalidKeyException.
        SecretKey secretKey = new SecretKeySpec(key.getBytes(encoding == null ? "UTF-8" : encoding), "AES");
        IvParameterSpec ivSpec = new IvParameterSpec(realIv);

        cipher.init(Cipher.DECRYPT_MODE, secretKey, ivSpec);

        // A wrong key or IV usually shows up here as BadPaddingException.
        byte[] results = cipher.doFinal(Base64.decode(enc, Base64.DEFAULT));
        // Reads the plaintext bytes back with the same charset used for the key and IV.
        return new String(results, encoding == null ? "UTF-8" : encoding);
    }

}
