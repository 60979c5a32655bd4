/*
 * Encrypts and decrypts strings with AES in CBC mode using PKCS5 padding, and carries the
 * ciphertext as Base64 text. Both directions read the key and IV from the main activity on every
 * call. When that activity is gone, they ask the current activity to restart the app and return an
 * empty string. Any exception also yields an empty string, so callers can't tell a failure from an
 * empty result.
 */
package com.belnerix.bomtoon.lib.util;

import android.util.Base64;

import com.belnerix.bomtoon.lib.AppController;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/CBC encryption with the IV and key supplied by the main activity.
 */
public class AesCrypto {
    /**
     * Overwritten from the main activity at the start of every encrypt or decrypt call, so a
     * changed key takes effect on the next call.
     */
    private static String iv = "";
    private static String key = "";

    public static String decrypt(String cipherText) {
        String plainText = "";

        try {
            // Checked before the key is read, because both key and IV come from this activity.
            if(AppController.getInstance().getRenewMainActivity() == null) {
                if(AppController.getInstance().getCurrentActivity() != null) {
                    AppController.getInstance().getCurrentActivity().restartApp();
                }
                return plainText;
            }

            iv = AppController.getInstance().getRenewMainActivity().getAESVI();
            key = AppController.getInstance().getRenewMainActivity().getAESKey();

            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            // AES accepts only 16, 24 or 32 key bytes; any other length makes init throw, and the
            // method returns an empty string.
            SecretKeySpec keySpec = new SecretKeySpec(key.getBytes(), "AES");
            IvParameterSpec ivParamSpec = new IvParameterSpec(iv.getBytes());

            cipher.init(Cipher.DECRYPT_MODE, keySpec, ivParamSpec);
            byte[] decodedBytes = decodeBase64(cipherText);
            // Bad Base64, a wrong key or IV, or broken padding all throw here and leave plainText
            // empty.
            plainText = new String(cipher.doFinal(decodedBytes), "UTF-8");

            return plainText;
        } catch (Exception ex) {
        }

        return plainText;
    }

    public static String encrypt(String plainText) {
        String encryptedText = "";
        try {
            if(AppController.getInstance().getRenewMainActivity() == null) {
                if(AppController.getInstance().getCurrentActivity() != null) {
                    AppController.getInstance().getCurrentActivity().restartApp();
                }
                return encryptedText;
            }

            iv = AppController.getInstance().getRenewMainActivity().getAESVI();
            key = AppController.getInstance().getRenewMainActivity().getAESKey();

            SecretKeySpec skeySpec = new SecretKeySpec(key.getBytes(), "AES");
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, skeySpec, new IvParameterSpec(iv.getBytes("UTF-8")));

            byte[] encrypted = cipher.doFinal(plainText.getBytes("UTF-8"));
            // Base64.DEFAULT wraps lines every 76 characters and ends with a newline, so the text
            // is not a single bare token.
            encryptedText = encodeBase64(encrypted);

            return encryptedText;
        } catch (Exception ex) {
        }

        return encryptedText;
    }

    private static byte[] decodeBase64(String encoded) {
        return Base64.decode(encoded, Base64.DEFAULT);
    }

    private static String encodeBase64(byte[] bytes) {
        return Base64.encodeToString(bytes, Base64.DEFAULT);
    }
}
