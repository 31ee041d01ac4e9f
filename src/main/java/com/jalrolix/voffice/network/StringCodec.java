/*
 * Utility routines for character translation, JSON access with org.json, hex encoding and file
 * size lookup. translateChar and reverseTranslateChar map single characters through the static
 * tables, and translateString, reverseTranslateString and normalizePath apply that mapping across
 * a string. The JSON helpers catch parse errors, print the stack trace and return null or a
 * partial result instead of throwing.
 */
package com.jalrolix.voffice.network;

import java.io.File;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class StringCodec {
    public static String encodedText = "";
    public static String decodedText = "";
    public static final String prefixMarker = "";
    public static final String suffixMarker = "";
    public static final String lineMarker = "";
    public static final String tagMarker = "";

    // Character translation tables
    public static char[] plainChars = "".toCharArray();
    /**
     * translateChar reads this array at the position its lookup finds, so the array must be at
     * least as long as that lookup string.
     */
    public static char[] mappedChars = "".toCharArray();
    public static char[] reverseMappedChars = "".toCharArray();

    public static char translateChar(char c) {
        int idx = "".indexOf(c);
        return idx >= 0 ? mappedChars[idx] : c;
    }
    /**
     * Parses data, then goes one level deeper with getJSONObject for each non-blank keyPath
     * segment. On a JSONException it returns the object reached so far, or null if the initial
     * parse failed.
     */
    public static Object getNestedJson(String data, String keyPath) {
        JSONObject raw = null;
        try {
            raw = new JSONObject(data);
            String[] keys = keyPath.split("");
            for (int i = 0; i < keys.length; i++) {
                String k = keys[i];
                if (k != null && k.trim().length() > 0)
                    raw = raw.getJSONObject(k);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return raw;
    }
    public static String normalizePath(String name) {
        // Input longer than 236 characters is truncated. A dropped control character is written to
        // out[len] without advancing len, so the next kept character overwrites it: "a\tb" gives
        // "ab" if the table leaves those characters unchanged. Trailing slashes are then stripped,
        // so "dir//" gives "dir".
        char[] out = new char[Math.min(name.length(), 236)];
        int len = 0;
        // Translate each char, dropping control characters
        for (int i = 0; i < out.length; i++)
            if ((out[len] = translateChar(name.charAt(i))) > 31) len++;
        while (len > 0 && out[len - 1] == '/') len--;
        return String.valueOf(out, 0, len);
    }

    public static String toJsonString(Map s) {
        JSONObject jsonObject = new JSONObject();
        if (s != null) {
            for (Object entry : s.entrySet()) {
                try {
                    // Each put has its own try, so one failing entry does not stop the rest. A
                    // null map yields "{}".
                    jsonObject.put(((Map.Entry<String, String>) entry).getKey(), ((Map.Entry) entry).getValue());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return jsonObject.toString();
    }

    public static String bytesToHex(byte[] bytes) {
        final char[] hexArray;
        {
            hexArray = "0123456789ABCDEF".toCharArray();
        }
        char[] chars;
        {
            chars = new char[bytes.length * 2];
            for (int i = 0; i < bytes.length; i++) {
                int byteVal, groupAsInt;
                // Masking with 0xFF stops negative bytes from sign-extending, so byte -1 becomes
                // 255 and encodes as "FF", while 0x0A encodes as "0A".
                groupAsInt = byteVal = bytes[i] & 0xFF;
                chars[i * 2] = hexArray[byteVal >>> 4];
                chars[i * 2 + 1] = hexArray[groupAsInt & 0x0F];

            }
        }

        return new String(chars);
    }

    public static char reverseTranslateChar(char c) {
        int idx = "".indexOf(c);
        return idx >= 0 ? (reverseMappedChars[idx]) : c;
    }

    /**
     * Any exception, such as invalid JSON or a missing key, is printed and the method returns
     * null.
     */
    public static Object getJsonValue(String string, String data) {
        Object param = null;
        try {
            final JSONObject dataWrapper = new JSONObject(data);
            param = dataWrapper.get(string);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return param;
    }

    public static String translateString(String s) {
        StringBuilder builder = new StringBuilder(s);
        for (int i = 0; i < builder.length(); i++) {
            builder.setCharAt(i, translateChar(builder.charAt(i)));
        }
        return builder.toString();
    }

    public static String reverseTranslateString(String s) {
        StringBuilder builder = new StringBuilder(s);
        for (int i = 0; i < builder.length(); i++) {
            builder.setCharAt(i,
                    reverseTranslateChar(builder.charAt(i)));
        }
        return builder.toString();
    }

    public static String trimAndClean(String input) {
        return input.trim()
                .replace("", "")
                .replace("", "")
                .replace("", "");
    }

    /**
     * Returns -1 for a missing path or a directory, which keeps those cases apart from an empty
     * file of length 0.
     */
    public static long getFileLength(String filePath) {
        File f = new File(filePath);
        if (!f.exists() || !f.isFile())
            return -1;
        return f.length();
    }

    public static int getIntFromJson(String data) {
        // Makes three chained lookups, each turning the value into a string and parsing it again
        // as JSON. A failed lookup returns null and makes toString throw NullPointerException, and
        // a final value that is not an Integer throws ClassCastException.
        Object dataRes = getJsonValue("", data);
        String dataStr = dataRes.toString();
        if (dataStr != null) {
            String resultStr = getJsonValue("", dataStr).toString();
            if (resultStr != null) {
                return (Integer) getJsonValue("", resultStr);
            }
        }
        return 205;
    }

    public static byte[] hexToBytes(String s) {
        final int n = s.length();

        byte[] result = new byte[n / 2];

        {
            for (int i = 0; i < n; i += 2) {
                // Each pair of characters forms one byte, so "1F" gives (1 << 4) + 15 = 31. A
                // non-hex character gives digit -1, which goes into the byte without an error. An
                // odd-length string throws StringIndexOutOfBoundsException at the last charAt(i +
                // 1).
                result[i / 2] = (byte) ((Character.digit(s.charAt(i), 16) << 4)
                        + Character.digit(s.charAt(i + 1), 16));
            }
        }
        return result;
    }
}
