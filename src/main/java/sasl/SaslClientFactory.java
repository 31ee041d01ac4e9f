/*
 * Advertises two mechanism names and builds a client for the first supported name in the caller's
 * list, returning null when none matches.
 */
package sasl;

import java.util.Map;

public class SaslClientFactory implements org.apache.a.a.a.b.g {
    @Override
    public org.apache.a.a.a.b.f a(String[] mechanisms, String authorizationId, String protocol, String serverName, Map map, org.apache.a.a.a.a.a.b_2 handler) {
        // Scans the caller's list in order, so the caller sets the preference: ["DIGEST-MD5",
        // "PLAIN"] yields the DIGEST-MD5 client. Matching is case-sensitive, so "plain" matches
        // nothing.
        for (String mechanism : mechanisms) {
            if ("PLAIN".equals(mechanism)) {
                return new org.apache.b.a.a.a.e(authorizationId, handler);
            }
            if ("DIGEST-MD5".equals(mechanism)) {
                return com.sasl.digest.client.DigestMd5Client.create(authorizationId, protocol, serverName, map, handler);
            }
        }
        return null;
    }

    @Override
    public String[] a(Map map) {
        return new String[]{"PLAIN", "DIGEST-MD5"};
    }
}
