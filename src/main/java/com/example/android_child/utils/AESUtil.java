/*
 * Encrypts a string with AES in ECB mode with PKCS5 padding and returns the ciphertext as one
 * unbroken Base64 line. Arrays.copyOf always yields a 16-byte key, so this is AES-128 whatever the
 * key's length.
 */
package com.example.android_child.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 签名: AES/ECB/PKCS5Padding, Base64 (NO_WRAP). The key's UTF-8 bytes are zero-padded or cut to 16.
 */
public class AESUtil {

    public static String encrypt(String key, String plaintext) {
        try {
            byte[] keyBytes = Arrays.copyOf(key.getBytes(StandardCharsets.UTF_8), 16);
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(keyBytes, "AES"));
            byte[] out = cipher.doFinal(plaintext.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception, including a NullPointerException from a null key or plaintext, is
            // printed and turned into an empty string, so callers must check the result for ""
            // because nothing is thrown.
            return "";
        }
    }
}
