/*
 * Encrypt and decrypt share cipher(), which hashes the passphrase with SHA-256, so any passphrase
 * string gives a valid 256-bit AES key and the same passphrase always gives the same key. Each
 * encrypt draws a fresh random IV, so encrypting the same text twice gives different stored
 * strings, and decrypt recovers the IV from the first 16 bytes. getKey returns one fixed
 * passphrase for callers that use a single shared key.
 */
package crypto;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES-CBC of UTF-8 text under a key derived from a passphrase. The stored form is Base64 of a
 * random IV followed by the cipher text.
 */
public final class CipherUtil {
    /**
     * 16 bytes is the AES block size, which is the IV length CBC mode requires.
     */
    private static final int IV_LENGTH = 16;

    public static String getKey() {
        return "com.alipay.apmobilesecuritysdk.store";
    }

    public static String encrypt(String key, String plain) throws GeneralSecurityException {
        byte[] iv = new byte[IV_LENGTH];
        new SecureRandom().nextBytes(iv);
        byte[] body = cipher(Cipher.ENCRYPT_MODE, key, iv).doFinal(plain.getBytes(StandardCharsets.UTF_8));
        // Example: 5 bytes of UTF-8 text are padded to one 16-byte block, so the stored array is
        // 32 bytes and the Base64 result is 44 characters.
        byte[] stored = new byte[IV_LENGTH + body.length];
        System.arraycopy(iv, 0, stored, 0, IV_LENGTH);
        System.arraycopy(body, 0, stored, IV_LENGTH, body.length);
        return Base64.encodeToString(stored, Base64.NO_WRAP);
    }

    public static String decrypt(String key, String stored) throws GeneralSecurityException {
        byte[] data = Base64.decode(stored, Base64.NO_WRAP);
        byte[] iv = new byte[IV_LENGTH];
        // Input that decodes to fewer than 16 bytes makes this copy throw
        // IndexOutOfBoundsException rather than GeneralSecurityException.
        System.arraycopy(data, 0, iv, 0, IV_LENGTH);
        // A wrong passphrase usually fails the PKCS5 padding check here and throws
        // BadPaddingException.
        byte[] plain = cipher(Cipher.DECRYPT_MODE, key, iv).doFinal(data, IV_LENGTH, data.length - IV_LENGTH);
        return new String(plain, StandardCharsets.UTF_8);
    }

    private static Cipher cipher(int mode, String key, byte[] iv) throws GeneralSecurityException {
        // A SHA-256 digest is always 32 bytes, which selects AES-256.
        byte[] keyBytes = MessageDigest.getInstance("SHA-256").digest(key.getBytes(StandardCharsets.UTF_8));
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(keyBytes, "AES"), new IvParameterSpec(iv));
        return cipher;
    }
}
