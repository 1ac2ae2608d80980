/*
 * Encrypts and decrypts strings with DES in CBC mode and puts an MD5 digest of the plaintext in
 * front so decryption can check it. encryptString hashes the UTF-8 bytes and prepends the 16-byte
 * digest. It then derives an 8-byte key and an 8-byte IV from buildKey through splitKeyIv,
 * encrypts, and Base64-encodes the result. decryptString reverses these steps and compares the
 * leading 16 bytes with a fresh digest of the rest. Both directions derive the key the same way,
 * so changing keySeed, keyPrefix or buildKey makes earlier ciphertext unreadable.
 */
package com.altedex.junirenlish.widget;

import android.text.TextUtils;

import com.altedex.junirenlish.utils.AppUtils;
import com.altedex.junirenlish.utils.DesCipher;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class DesCryptoUtil {
    /**
     * Both fields are public and non-final, so assigning either one changes the key that every
     * later encrypt and decrypt call derives.
     */
    public static int keySeed = 11554529;
    public static String keyPrefix = "mnopqrstuvmnopqrstuv";

    /**
     * Joins several AppUtils transforms and then drops the first two characters. splitKeyIv
     * Base64-decodes the result and reads bytes 0 to 15, so the string must decode to at least 16
     * bytes.
     */
    public static String buildKey() {
        StringBuilder builder = new StringBuilder();
        builder.append(AppUtils.encodeWithPadding(keyPrefix));
        builder.append(AppUtils.parseKeyedInt(keySeed + ""));
        builder.append(AppUtils.shiftCharForward('B'));
        builder.append(AppUtils.shiftCharForward('N'));
        builder.append(AppUtils.encodeWithPadding(null));
        String s = builder.toString();
        return s.substring(2);

    }

    /**
     * Digests only data[off] through data[off+len-1]. decryptString uses this to hash the
     * plaintext that follows the 16-byte digest.
     */
    public static byte[] md5Range(byte[] data, int off, int len) throws Exception {
        MessageDigest messageDigest = MessageDigest.getInstance("MD5");
        messageDigest.update(data, off, len);
        byte[] md5Byte = messageDigest.digest();
        return md5Byte;
    }

    public static String md5Hex(final String str) {
        String k = "";
        // Null or empty input returns an empty string instead of a digest.
        if (TextUtils.isEmpty(str)) {
            return k;
        }
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            // getBytes() uses the platform default charset, not the explicit UTF-8 used by
            // encryptString.
            byte[] bytes = messageDigest.digest(str.getBytes());

            for (byte b : bytes) {
                // Masking with 0xFF maps the signed byte into 0..255, and the zero pad keeps two
                // digits per byte: byte 0x0A gives "a", which becomes "0a". A 16-byte digest
                // therefore gives 32 characters.
                String hex = Integer.toHexString(b & 0xFF);
                if (hex.length() == 1) {
                    hex = "0" + hex;
                }
                k += hex;
            }
            return k;

        } catch (NoSuchAlgorithmException e1) {
            e1.printStackTrace();
        }
        return k;
    }

    /**
     * Copies a and then b into one array. With a of length 16 and b of length 6, indices 0-15 come
     * from a and indices 16-21 come from b[0..5].
     */
    public static byte[] concatBytes(byte[] a, byte[] b) {
        byte[] result = new byte[a.length + b.length];
        for (int i = 0; i < result.length; i++) {
            if (i < a.length) {
                result[i] = a[i];
            } else {
                result[i] = b[i - a.length];
            }
        }
        return result;
    }

    /**
     * Writes into the caller's arrays in place: k gets decoded bytes from 0 upward, and i gets
     * bytes from index 8 upward. With the two 8-byte arrays used below, the key is bytes 0-7 and
     * the IV is bytes 8-15.
     */
    public static void splitKeyIv(String deskey, byte[] k, byte[] i) {
        byte[] data = null;
        try {
            data = DesCipher.base64Decode(deskey);
        } catch (Exception e) {
            e.printStackTrace();
        }
        for (int n = 0; n < k.length; n++) {
            k[n] = data[n];
        }
        for (int n = 0; n < i.length; n++) {
            i[n] = data[n + 8];
        }
    }

    public static byte[] decrypt3Des(byte[] data, SecretKeySpec key, IvParameterSpec iv) throws Exception {
        // The Triple DES pair needs a key spec of the matching length; encryptString and
        // decryptString use the single-DES pair instead.
        Cipher cipher = Cipher.getInstance("TripleDES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, key, iv);
        byte[] result = cipher.doFinal(data, 0, data.length);
        return result;
    }

    public static byte[] encrypt3Des(byte[] data, SecretKeySpec key, IvParameterSpec iv) throws Exception {
        Cipher cipher = Cipher.getInstance("TripleDES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, key, iv);
        byte[] result = cipher.doFinal(data, 0, data.length);
        return result;
    }

    public static String toHex(byte[] bytes) {
        StringBuffer sb = new StringBuffer(bytes.length * 2);
        for (int i = 0; i < bytes.length; i++) {
            String s = Integer.toHexString(bytes[i] & 0xFF);
            if (s.length() == 1) {
                sb.append("0" + s);
            } else {
                sb.append(s);
            }
        }
        return sb.toString();
    }

    public static byte[] decryptDes(byte[] data, SecretKeySpec key, IvParameterSpec iv) throws Exception {
        Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, key, iv);
        byte[] result = cipher.doFinal(data, 0, data.length);
        return result;
    }

    public static byte[] encryptDes(byte[] data, SecretKeySpec key, IvParameterSpec iv) throws Exception {
        Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, key, iv);
        byte[] result = cipher.doFinal(data, 0, data.length);
        return result;
    }

    public static String encryptString(String data) {
        byte[] dataByte = null, md5Byte = null;
        try {
            // UTF-8 here matches the UTF-8 decoding at the end of decryptString.
            dataByte = data.getBytes("utf-8");
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
        try {
            md5Byte = md5Range(dataByte, 0, dataByte.length);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        // The plaintext for the cipher is the 16-byte MD5 followed by the data. For "123456" that
        // is 16 + 6 = 22 bytes, which PKCS5 pads to 24, giving a 32-character Base64 result.
        byte[] concat = concatBytes(md5Byte, dataByte);
        byte[] k = new byte[8];
        byte[] i = new byte[8];
        // The key and IV are rebuilt on every call from buildKey, the same way decryptString
        // builds them.
        splitKeyIv(buildKey(), k, i);
        SecretKeySpec desKey = new SecretKeySpec(k, "DES");
        byte[] des = null;
        IvParameterSpec desIV = new IvParameterSpec(i);
        try {
            des = encryptDes(concat, desKey, desIV);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        String enString = DesCipher.base64Encode(des);
        return enString;

    }


    public static String decryptString(String enString) throws Exception {

        byte[] enBase = null;
        try {
            enBase = DesCipher.base64Decode(enString);
        } catch (Exception e) {
            e.printStackTrace();
        }


        byte[] k = new byte[8];
        byte[] i = new byte[8];
        splitKeyIv(buildKey(), k, i);

        SecretKeySpec desKey = new SecretKeySpec(k, "DES");//返回根据字节数组k构造，名称为DES的秘密密钥
        IvParameterSpec desIV = new IvParameterSpec(i);

        byte[] result2 = null;
        try {
            result2 = decryptDes(enBase, desKey, desIV);
        } catch (Exception e1) {
            e1.printStackTrace();
        }

        byte[] md5Byte128 = null;

        try {
            // Hashes everything after the first 16 bytes and compares that digest byte by byte
            // with those 16 bytes. Any mismatch throws an Exception.
            md5Byte128 = md5Range(result2, 16, result2.length - 16);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        for (int n = 0; n < md5Byte128.length; n++) {
            if (md5Byte128[n] != result2[n]) throw new Exception("");
        }
        // Returns only the bytes after the digest, decoded as UTF-8 to mirror encryptString.
        return new String(result2, 16, result2.length - 16, "utf-8");
    }

    public static void main(String[] args) {
        System.out.println(encryptString("123456"));
    }

    /**
     * Works like md5Hex but hashes str followed by salt. A null salt is appended as the text
     * "null" by string concatenation, and an empty str still returns an empty string whatever the
     * salt.
     */
    public static String md5HexWithSalt(final String str, final String salt) {
        String k = "";
        if (TextUtils.isEmpty(str)) {
            return k;
        }
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            byte[] bytes = messageDigest.digest((str + salt).getBytes());

            for (byte b : bytes) {
                String hex = Integer.toHexString(b & 0xFF);
                if (hex.length() == 1) {
                    hex = "0" + hex;
                }
                k += hex;
            }
            return k;

        } catch (NoSuchAlgorithmException e1) {
            e1.printStackTrace();
        }
        return k;
    }
}
