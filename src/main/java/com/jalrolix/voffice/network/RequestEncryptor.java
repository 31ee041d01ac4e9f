/*
 * Generates a random session key pair and encrypts or decrypts strings and byte streams with it.
 * Every operation builds a fresh Cipher through the one private factory, so instances share no
 * state and are not reused. The string forms carry Base64 text, while the stream form works on raw
 * cipher bytes. A caller splits a generated pair at SEPARATOR and passes the two halves as key and
 * iv.
 */
package com.jalrolix.voffice.network;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES (CBC, PKCS5 padding) with the key and the IV given as strings (their UTF-8 bytes, cut or
 * zero-padded to 16); cipher text travels as Base64. The session key pair is "key" + SEPARATOR + "iv".
 */
public class RequestEncryptor {

    public static final String SEPARATOR = "VIAESKEYSPACE";
    private static final String CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";

    /** A fresh session key pair: 16 random characters of key, SEPARATOR, 16 of IV. */
    public static String generateAesKey() {
        // Always 45 characters long (16 + 13 + 16), and the separator cannot appear inside either
        // random half.
        return randomText(16) + SEPARATOR + randomText(16);
    }

    private static String randomText(int length) {
        SecureRandom random = new SecureRandom();
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < length; i++) {
            // Each character is drawn uniformly from the 62 letters and digits in CHARS.
            text.append(CHARS.charAt(random.nextInt(CHARS.length())));
        }
        return text.toString();
    }

    public String encrypt(String plain, String key, String iv) throws InvalidKeyException,
            InvalidAlgorithmParameterException, IllegalBlockSizeException, BadPaddingException,
            NoSuchAlgorithmException, NoSuchPaddingException, UnsupportedEncodingException {
        // PKCS5 padding rounds the output up to the next 16 bytes: a 5-byte input gives 16 cipher
        // bytes and 24 Base64 characters, and a 16-byte input gives 32.
        return Base64.getEncoder().encodeToString(cipher(Cipher.ENCRYPT_MODE, key, iv).doFinal(plain.getBytes("UTF-8")));
    }

    public String decrypt(String data, String key, String iv) throws InvalidKeyException,
            InvalidAlgorithmParameterException, IllegalBlockSizeException, BadPaddingException,
            NoSuchAlgorithmException, NoSuchPaddingException, UnsupportedEncodingException {
        // The MIME decoder skips line breaks in the Base64 text. A wrong key or IV usually fails
        // here with BadPaddingException.
        return new String(cipher(Cipher.DECRYPT_MODE, key, iv).doFinal(Base64.getMimeDecoder().decode(data)), "UTF-8");
    }

    /** Decrypts a raw (not Base64) AES stream, e.g. a downloaded file, into out; closes both. */
    public void decrypt(InputStream in, OutputStream out, String key, String iv) throws IOException,
            InvalidKeyException, InvalidAlgorithmParameterException, NoSuchAlgorithmException,
            NoSuchPaddingException {
        // try-with-resources closes both streams even when a read fails; the cipher stream strips
        // the padding once the input ends.
        try (InputStream plain = new CipherInputStream(in, cipher(Cipher.DECRYPT_MODE, key, iv)); OutputStream o = out) {
            byte[] buffer = new byte[8192];
            for (int n; (n = plain.read(buffer)) != -1; ) {
                o.write(buffer, 0, n);
            }
        }
    }

    private static Cipher cipher(int mode, String key, String iv) throws InvalidKeyException,
            InvalidAlgorithmParameterException, NoSuchAlgorithmException, NoSuchPaddingException,
            UnsupportedEncodingException {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        // Whatever the string lengths, the key is 16 bytes, so this is always AES-128.
        cipher.init(mode, new SecretKeySpec(Arrays.copyOf(key.getBytes("UTF-8"), 16), "AES"),
                new IvParameterSpec(Arrays.copyOf(iv.getBytes("UTF-8"), 16)));
        return cipher;
    }
}
