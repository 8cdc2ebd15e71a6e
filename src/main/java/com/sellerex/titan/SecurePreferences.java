/*
 * Stores string preferences in a private SharedPreferences file, with both entry names and values
 * encrypted under AES. The constructor derives one key from the SHA-256 hash of a passphrase and
 * prepares four reusable ciphers. Entry names go through ECB, so the same name always maps to the
 * same stored key; values go through CBC with a constant IV. Ciphertext is kept as unwrapped
 * Base64. put, get and remove2 all look entries up by the encrypted name, and empty strings stand
 * for absent values on both write and read.
 */
package com.sellerex.titan;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class SecurePreferences {

    /**
     * Unchecked wrapper, so crypto and encoding failures can escape the public methods without
     * checked exceptions.
     */
    public static class SecurePreferencesException extends RuntimeException {
        public SecurePreferencesException(Throwable e) {
            super(e);
        }
    }

    private final Cipher ecbEncryptCipher;
    private final Cipher ecbDecryptCipher;
    private final Cipher cbcEncryptCipher;
    private final Cipher cbcDecryptCipher;
    private final SharedPreferences preferences;
    private final boolean useEncryption;


    public SecurePreferences(Context context, String preferencesName, String encryptionKey, boolean useEncryption) throws SecurePreferencesException {
        try {
            this.cbcEncryptCipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            this.cbcDecryptCipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            this.ecbEncryptCipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            this.ecbDecryptCipher = Cipher.getInstance("AES/ECB/PKCS5Padding");

            // AES blocks are 16 bytes, so the IV is the first 16 bytes of a constant string, and
            // every CBC encryption starts from the same block.
            byte[] iv = new byte[this.cbcEncryptCipher.getBlockSize()];
            System.arraycopy("fldsjfodasjifudslfjdsaofshaufihadsf".getBytes(), 0, iv, 0, this.cbcEncryptCipher.getBlockSize());
            IvParameterSpec ivParams = new IvParameterSpec(iv);

            MessageDigest md = MessageDigest.getInstance("SHA-256");
            md.reset();

            // SHA-256 yields 32 bytes, so any passphrase becomes a 256-bit AES key.
            byte[] keyBytes = md.digest(encryptionKey.getBytes("UTF-8"));
            SecretKeySpec key = new SecretKeySpec(keyBytes, "AES/CBC/PKCS5Padding");
            this.cbcEncryptCipher.init(Cipher.ENCRYPT_MODE, key, ivParams);
            this.cbcDecryptCipher.init(Cipher.DECRYPT_MODE, key, ivParams);

            this.ecbEncryptCipher.init(Cipher.ENCRYPT_MODE, key);
            this.ecbDecryptCipher.init(Cipher.DECRYPT_MODE, key);

            this.preferences = context.getSharedPreferences(preferencesName, Context.MODE_PRIVATE);
            // Keys are always encrypted, regardless of the flag passed in
            this.useEncryption = true;
        } catch (GeneralSecurityException e) {
            GameApp.debuggerException(e);
            throw new SecurePreferencesException(e);
        } catch (UnsupportedEncodingException e) {
            GameApp.debuggerException(e);
            throw new SecurePreferencesException(e);
        }
    }

    /**
     * Despite the variable name, the result is ciphertext: the UTF-8 bytes go through doFinal and
     * are Base64-encoded with flag 2 (NO_WRAP), so no line breaks end up in the stored string.
     */
    private static String encryptString(String key, Cipher cipher) throws SecurePreferencesException {
        byte[] cleartext;
        try {
            cleartext = processBytes(cipher, key.getBytes("UTF-8"));
        } catch (Exception ex) {
            GameApp.debuggerException(ex);
            throw new SecurePreferencesException(ex);
        }
        return Base64.encodeToString(cleartext, 2);
    }

    private static byte[] processBytes(Cipher cipher, byte[] bytes) throws SecurePreferencesException {
        try {
            // doFinal returns the cipher to its initialised state, which lets the same instance be
            // reused on the next call.
            bytes = cipher.doFinal(bytes);
        } catch (Exception e) {
            throw new SecurePreferencesException(e);
        }
        return bytes;
    }

    /**
     * A null or empty value deletes the entry instead of storing it, so put never writes an
     * encrypted empty string.
     */
    public final void put(String key, String value) {
        String encKey = encryptKey(key);

        if(value == null || value.isEmpty()) {
            if(preferences.contains(encKey)) {
                preferences.edit().remove(encKey).apply();
            }
        } else {
            storeValue(encKey, value);
        }
    }

    // decryption

    public final String get(String key) {

        String encKey = encryptKey(key);

        String value = "";
        // A missing entry returns "" without touching storage.
        if(preferences.contains(encKey)) {
            String encrypted = preferences.getString(encKey, "");
            value = decryptValue(encrypted);
            // An empty result means Base64 decoding or decryption failed, or the plaintext was
            // empty; the entry is deleted so later reads skip it.
            if(value.isEmpty()) {
                preferences.edit().remove(encKey).apply();
            }
        }

        return value;
    }

    /**
     * Any failure, from bad Base64 to a padding error, is turned into "" rather than thrown.
     */
    private static String decryptString(String encrypted, Cipher cipher) {

        try {
            byte[] encryptedBytes = processBytes(cipher, Base64.decode(encrypted, 2));
            return new String(encryptedBytes, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    private void storeValue(String key, String value) throws SecurePreferencesException {
        String newValue = encryptString(value, cbcEncryptCipher);
        preferences.edit().putString(key, newValue).apply();
    }

    private String decryptValue(String value) {
        String newValue = decryptString(value, cbcDecryptCipher);
        return newValue;
    }

    private String encryptKey(String key) {
        if(useEncryption) {
            key = encryptString(key, ecbEncryptCipher);
        }

        return key;
    }

    // Removes the entry stored under both the plain and the encrypted key
    public final void remove2(String key) {
        // Covers entries written under the plain name as well as under the encrypted one.
        if(preferences.contains(key)) {
            preferences.edit().remove(key).apply();
        }

        String encKey = encryptKey(key);

        if(preferences.contains(encKey)) {
            preferences.edit().remove(encKey).apply();
        }
    }
}
