/*
 * Turns the server's encoded public key into a PublicKey and RSA-encrypts short text with it, so
 * callers load the key first and then encrypt.
 */
package com.jalrolix.voffice.network;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

/** RSA (PKCS#1 v1.5) with the server's X.509-encoded public key: wraps the session key pair at login. */
public class RsaCipher {

    public static PublicKey loadPublicKey(byte[] x509) throws IOException {
        try {
            // Both checked failures become IOException, so callers handle one kind of error.
            return KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(x509));
        } catch (NoSuchAlgorithmException | InvalidKeySpecException e) {
            throw new IOException(e);
        }
    }

    public static byte[] encrypt(String text, PublicKey key) throws IOException, InvalidKeyException,
            IllegalBlockSizeException, BadPaddingException, NoSuchAlgorithmException, NoSuchPaddingException {
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, key);
        // PKCS#1 v1.5 caps the input at the key size minus 11 bytes: 245 for a 2048-bit key. The
        // 45-byte session key pair fits.
        return cipher.doFinal(text.getBytes("UTF-8"));
    }
}
