/*
 * Converts strings to Base64 AES ciphertext and back. The key is rebuilt on every call from the
 * SHA-256 digest of a fixed text, and encrypt and decrypt use the same key and IV, so decrypt
 * reverses encrypt.
 */
package utility;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts the stored password with AES (CBC, PKCS5 padding) and gives it back as Base64 text.
 */
public class AESCrypt {

    private static final String ALGORITHM = "AES/CBC/PKCS5Padding";
    private static final String KEY = "zarinordering";
    private static final byte[] IV = new byte[16];

    private static SecretKeySpec key() throws Exception {
        // The digest is 32 bytes, so the SecretKeySpec is a 256-bit AES key.
        byte[] hash = MessageDigest.getInstance("SHA-256").digest(KEY.getBytes(StandardCharsets.UTF_8));
        return new SecretKeySpec(hash, "AES");
    }

    public static String encrypt(String value) throws Exception {
        Cipher cipher = Cipher.getInstance(ALGORITHM);
        cipher.init(Cipher.ENCRYPT_MODE, key(), new IvParameterSpec(IV));
        byte[] encrypted = cipher.doFinal(value.getBytes(StandardCharsets.UTF_8));
        return Base64.encodeToString(encrypted, Base64.NO_WRAP);
    }

    public static String decrypt(String value) throws Exception {
        Cipher cipher = Cipher.getInstance(ALGORITHM);
        cipher.init(Cipher.DECRYPT_MODE, key(), new IvParameterSpec(IV));
        // Input that is not valid NO_WRAP Base64 from encrypt makes Base64.decode or doFinal
        // throw. The exception passes to the caller.
        byte[] decrypted = cipher.doFinal(Base64.decode(value, Base64.NO_WRAP));
        return new String(decrypted, StandardCharsets.UTF_8);
    }
}
