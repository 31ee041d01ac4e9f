package com.jalrolix.voffice.documentsign;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * One document of a soft-CA signing: its id, the hash the server gave for it
 * (Sign.SignSoftHashMutiFile), the file's address and the signature sent back
 * (Sign.SignSoftAttachMutiFile, stored as signType). Fields start as empty strings, so getters
 * return null only after a setter stores null.
 */
public class SignMultiObj {
    String id = "";
    String hash = "";
    String signType = "";
    String strUrl = "";

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getHash() {
        return hash;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }

    public String getSignType() {
        return signType;
    }

    public void setSignType(String signType) {
        this.signType = signType;
    }

    public String getStrUrl() {
        return strUrl;
    }

    public void setStrUrl(String strUrl) {
        this.strUrl = strUrl;
    }

    /**
     * The soft-CA signature of a hash: Base64 of HMAC-SHA256 keyed by the user's CA password.
     * An empty password or hash gives "".
     */
    public static String signHash(String password, String hash) {
        if (password == null || password.length() == 0 || hash == null || hash.length() == 0) {
            return "";
        }
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(password.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            return Base64.encodeToString(mac.doFinal(hash.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Base64 of the SHA-256 digest of the bytes a Base64 text stands for.
     */
    public static String digest(String base64) {
        try {
            byte[] data = Base64.decode(base64, Base64.DEFAULT);
            return Base64.encodeToString(MessageDigest.getInstance("SHA-256").digest(data), Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
