/*
 * Checks AesCrypto.decrypt against ciphertext made here with AES/CBC/PKCS5Padding and Base64,
 * using the UTF-8 bytes of the key string as the AES key. A null IV must decrypt as a 16-byte zero
 * IV, and a given IV string is used through its UTF-8 bytes. A key of another length must be
 * refused.
 */
package util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.security.InvalidKeyException;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

@RunWith(RobolectricTestRunner.class)
public class AesCryptoTest {

    /**
     * Sixteen ASCII characters give a 16-byte key, the length AES-128 needs.
     */
    private static final String KEY = "talvania-key-16b";

    private static String encrypt(String text, byte[] iv) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY.getBytes(StandardCharsets.UTF_8), "AES"), new IvParameterSpec(iv));
        return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
    }

    @Test
    public void decryptsWithAZeroOrAGivenIv() throws Exception {
        assertEquals("주문번호 20261217", AesCrypto.getInstance().decrypt(KEY, null, encrypt("주문번호 20261217", new byte[16])));
        String iv = "0123456789abcdef";
        assertEquals("배송 완료", AesCrypto.getInstance().decrypt(KEY, iv,
                encrypt("배송 완료", iv.getBytes(StandardCharsets.UTF_8))));
    }

    @Test
    public void keyOfAnotherLengthIsRefused() {
        // A five-byte key fails with InvalidKeyException.
        assertThrows(InvalidKeyException.class, () -> AesCrypto.getInstance().decrypt("short", null, "AAAA"));
    }
}
