/*
 * Encrypts and decrypts strings with AES under one static key and exchanges them as Base64 text.
 * encrypt and decryptSecure use GCM through encryptV2 and decryptV2: each message gets a random
 * 12-byte IV placed in front of the ciphertext and tag, and a fixed associated-data string is
 * authenticated along with it. encryptOld and decryptUnsecure use ECB with PKCS5 padding, a
 * separate format that the GCM methods cannot read. Every public method catches exceptions from
 * the cipher, prints the stack trace and returns null.
 */
package com.alroto.android.nhistory2.util.crypto;

import android.util.Base64;

import androidx.annotation.Nullable;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AESCrypt {

    /**
     * decryptV2 reads exactly this many bytes from the front of its input as the IV, so changing
     * this value breaks every stored ciphertext.
     */
    private static final int GCM_IV_LENGTH = 12;
    private static final String CIPHER_MODE = "AES/GCM/NoPadding";
    private static final String CIPHER_MODE_OLD = "AES/ECB/PKCS5PADDING";

    private static byte[] keyBytes = new byte[]{0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00};
    private static SecretKey secretKey = new SecretKeySpec(keyBytes, "AES");
    private static final SecureRandom secureRandom = new SecureRandom();
    /**
     * This value is authenticated but not encrypted, and decryption throws if it differs from the
     * value used at encryption.
     */
    private static final byte[] associatedData = "ProtocolVersion1".getBytes(StandardCharsets.UTF_8);


    @Nullable
    public static String encrypt(String data) {
        try {
            byte[] ciphertext = encryptV2(data, secretKey, associatedData);
            return Base64.encodeToString(ciphertext, Base64.DEFAULT);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Nullable
    @Deprecated
    public static String encryptOld(String data) {
        if (data == null) return null;
        try {
            Cipher c = Cipher.getInstance(CIPHER_MODE_OLD);
            c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(keyBytes, "AES"));
            // getBytes() here and new String in decryptUnsecure use the platform default charset,
            // while the GCM path uses UTF-8.
            byte[] encode = c.doFinal(data.getBytes());
            return Base64.encodeToString(encode, Base64.DEFAULT);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Nullable
    public static String decryptSecure(String data) {
        // Base64 decoding sits outside the try, so any exception it throws reaches the caller
        // instead of becoming null.
        byte[] ciphertext = Base64.decode(data, Base64.DEFAULT);
        String decrypted;
        try {
            decrypted = decryptV2(ciphertext, secretKey, associatedData);
        } catch (Exception e) {
            e.printStackTrace();
            decrypted = null;
        }

        return decrypted;
    }


    @Nullable
    @Deprecated
    public static String decryptUnsecure(String data) {
        if (data == null) return null;
        // Empty input returns an empty string without running the cipher.
        if (data.isEmpty()) return "";

        try {
            Cipher c = Cipher.getInstance(CIPHER_MODE_OLD);
            c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(keyBytes, "AES"));
            byte[] decode = c.doFinal(Base64.decode(data, Base64.DEFAULT));
            return new String(decode);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static byte[] encryptV2(String plaintext, SecretKey key, byte[] associatedData) throws Exception {
        byte[] iv = new byte[GCM_IV_LENGTH];
        secureRandom.nextBytes(iv);
        final Cipher cipher = Cipher.getInstance(CIPHER_MODE);
        // The tag is 128 bits and doFinal appends it to the ciphertext, so a 5-byte UTF-8
        // plaintext yields 12 + 5 + 16 = 33 bytes before Base64.
        GCMParameterSpec parameterSpec = new GCMParameterSpec(16 * 8, iv);
        cipher.init(Cipher.ENCRYPT_MODE, key, parameterSpec);
        if (associatedData != null) {
            cipher.updateAAD(associatedData);
        }
        byte[] ciphertext = cipher.doFinal(plaintext.getBytes(StandardCharsets.UTF_8));
        ByteBuffer byteBuffer = ByteBuffer.allocate(iv.length + ciphertext.length);
        byteBuffer.put(iv);
        byteBuffer.put(ciphertext);
        return byteBuffer.array();
    }

    private static String decryptV2(byte[] ciphertextAndIv, SecretKey secret, byte[] associatedData) throws Exception {
        final Cipher cipher = Cipher.getInstance(CIPHER_MODE);
        // The IV is taken from bytes 0 to 11 of the input, which matches the layout encryptV2
        // writes.
        GCMParameterSpec parameterSpec = new GCMParameterSpec(16 * 8, ciphertextAndIv, 0, GCM_IV_LENGTH);
        cipher.init(Cipher.DECRYPT_MODE, secret, parameterSpec);
        if (associatedData != null) {
            cipher.updateAAD(associatedData);
        }
        // doFinal checks the tag against the remaining bytes and the associated data, and it
        // throws if either was altered or the key differs.
        byte[] plaintext = cipher.doFinal(ciphertextAndIv, GCM_IV_LENGTH, ciphertextAndIv.length - GCM_IV_LENGTH);
        return new String(plaintext, StandardCharsets.UTF_8);
    }
}
