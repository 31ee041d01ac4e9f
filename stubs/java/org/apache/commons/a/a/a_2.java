// Stand-in for commons-codec's Base64 under its obfuscated name (org.apache.commons.a.a.a_2):
// d(bytes) = Base64.encodeBase64(bytes), standard alphabet, padded, on one line.
package org.apache.commons.a.a;

import android.util.Base64;

public class a_2 {

    public static byte[] d(byte[] data) {
        return Base64.encode(data, Base64.NO_WRAP);
    }
}
