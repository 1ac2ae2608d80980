/*
 * Encrypts and decrypts text with DES under one fixed key built in getDesKey, and converts between
 * ciphertext bytes and Base64 text. encryptToBase64 chains encryptDes and base64Encode, and the
 * reverse path is base64Decode then decryptDes. Every failure is printed and turned into a null
 * return.
 */
package com.altedex.junirenlish.utils;

import android.util.Base64;

import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public class DesCipher {
    public static byte[] base64Decode(String str) {
        return Base64.decode(str, Base64.DEFAULT);
    }

    public static byte[] encryptDes(String src) {
        try {
            SecureRandom secureRandom = new SecureRandom();
            SecretKey secretKey = getDesKey();
            // Only the algorithm is named, so cipher mode and padding come from the provider's
            // defaults, and encrypt and decrypt rely on resolving the same ones.
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(Cipher.ENCRYPT_MODE, secretKey, secureRandom);
            return cipher.doFinal(src.getBytes("utf-8"));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Reverses the Base64 text character by character; reverse it again before base64Decode to get
     * the bytes back.
     */
    public static String base64EncodeReversed(byte[] b) {
        return new StringBuffer(base64Encode(b)).reverse().toString();
    }

    public static String decryptDes(byte[] b) {
        try {
            SecretKey secretKey = getDesKey();
            SecureRandom secureRandom = new SecureRandom();
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(Cipher.DECRYPT_MODE, secretKey, secureRandom);
            // Plaintext bytes become a String with the platform default charset, while encryptDes
            // encodes with UTF-8.
            return new String(cipher.doFinal(b));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String encryptToBase64(String src) {
        try {
            byte[] encrypted = encryptDes(src);
            return base64Encode(encrypted);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Base64编码
     */
    public static String base64Encode(byte[] b) {
        // With Base64.DEFAULT the output contains line breaks, including a trailing one.
        return Base64.encodeToString(b, Base64.DEFAULT);
    }

    private static SecretKey getDesKey() {
        // 用密码字串建立DESKeySpec对象，指定为DES
        String keyStr = "YOUR_DES_KEY";
        try {
            // DESKeySpec uses the first 8 bytes of the key string's default-charset bytes. If this
            // fails, null is returned, cipher.init in the callers throws, and they return null.
            DESKeySpec desKeySpec = new DESKeySpec(keyStr.getBytes());
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
            SecretKey secretKey = keyFactory.generateSecret(desKeySpec);
            return secretKey;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
