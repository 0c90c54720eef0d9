/*
 * Turns tag data back into text. It Base64-decodes the data, derives the AES key from the key
 * string and decrypts. Every failure comes out as a GeneralSecurityException.
 */
package unnamed;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * The tag data format: Base64 of AES/ECB/PKCS5Padding ciphertext whose key is the first 16 bytes
 * of SHA-256 of the UTF-8 key string.
 */
public final class TagCipher {

    public static String decrypt(String key, String data) throws GeneralSecurityException {
        byte[] cipherText;
        try {
            cipherText = Base64.decode(data, Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            // Wrapping the error lets callers catch one exception type for any malformed data.
            throw new GeneralSecurityException("Tag data is not Base64", e);
        }
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(key.getBytes(StandardCharsets.UTF_8));
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(Arrays.copyOf(digest, 16), "AES"));
        // A wrong key or corrupted data usually fails the padding check here, which throws
        // BadPaddingException, a kind of GeneralSecurityException.
        return new String(cipher.doFinal(cipherText), StandardCharsets.UTF_8);
    }
}
