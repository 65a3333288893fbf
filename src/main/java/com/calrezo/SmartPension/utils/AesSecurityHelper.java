package com.calrezo.SmartPension.utils;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES for the gateway's LAN search. The search is encrypted with the product's key; the gateway
 * answers under the same key, so decryptAES uses the key, IV, charset and transformation of the
 * last aesEncrypt.
 */
public class AesSecurityHelper {
    private static String lastCharset;
    private static String lastTransformation;
    private static String lastKey;
    private static String lastIv;

    /**
     * @param key 16 characters (AES-128)
     * @param iv  16 characters
     * @return the cipher text as Base64, to travel as text
     */
    public static String aesEncrypt(String plain, String charset, String transformation, String key, String iv) throws Exception {
        // The settings are remembered before encrypting, so decryptAES uses them. They stay set
        // even if the encryption below throws.
        lastCharset = charset;
        lastTransformation = transformation;
        lastKey = key;
        lastIv = iv;
        byte[] encrypted = cipher(Cipher.ENCRYPT_MODE, charset, transformation, key, iv).doFinal(plain.getBytes(charset));
        // NO_WRAP gives one line with no trailing newline.
        return Base64.encodeToString(encrypted, Base64.NO_WRAP);
    }

    /**
     * Decrypts Base64 cipher text sent under the key and IV of the last aesEncrypt.
     */
    public static String decryptAES(String cipherText) throws Exception {
        // Before any aesEncrypt every setting is null, and this throws.
        byte[] plain = cipher(Cipher.DECRYPT_MODE, lastCharset, lastTransformation, lastKey, lastIv)
                .doFinal(Base64.decode(cipherText, Base64.DEFAULT));
        return new String(plain, lastCharset);
    }

    private static Cipher cipher(int mode, String charset, String transformation, String key, String iv) throws Exception {
        // PKCS7 padding of 16-byte AES blocks is what Java names PKCS5Padding; only that name is
        // known to every provider.
        Cipher cipher = Cipher.getInstance(transformation.replace("PKCS7Padding", "PKCS5Padding"));
        // Key and IV bytes are taken in the given charset. A 16-character ASCII key gives 16 bytes
        // (AES-128), and 24 or 32 bytes select AES-192 or AES-256. An IV that is not 16 bytes
        // fails init.
        cipher.init(mode, new SecretKeySpec(key.getBytes(charset), "AES"), new IvParameterSpec(iv.getBytes(charset)));
        return cipher;
    }
}
