/*
 * Percent-encodes text for OAuth by post-processing the JDK's form encoding into RFC 3986 form.
 */
package com.jalrolix.voffice.lib.oAuth.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/** OAuth percent-encoding (RFC 3986): like URLEncoder, but "*" "+" "~" as the spec wants. */
public class URLUtils {

    public static String encode(String text) {
        Preconditions.checkNotNull(text, "Cannot encode null object");
        try {
            // Example: "a b*~" becomes "a+b*%7E" from URLEncoder, then "a%20b%2A~" after the three
            // replacements.
            return URLEncoder.encode(text, "UTF-8").replace("+", "%20").replace("*", "%2A").replace("%7E", "~");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
