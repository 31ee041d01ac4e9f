// Stand-in for the SASL DIGEST-MD5 client of the obfuscated Apache SASL port
// (com.sasl.digest.client, not served): create(...) makes it for a protocol and server.
package com.sasl.digest.client;

import java.util.Map;

import org.apache.a.a.a.a.a.b_2;
import org.apache.a.a.a.b.f;

public class DigestMd5Client implements f {

    private final String authorizationId;
    private final String protocol;
    private final String serverName;
    private final Map props;
    private final b_2 handler;

    private DigestMd5Client(String authorizationId, String protocol, String serverName, Map props, b_2 handler) {
        this.authorizationId = authorizationId;
        this.protocol = protocol;
        this.serverName = serverName;
        this.props = props;
        this.handler = handler;
    }

    public static DigestMd5Client create(String authorizationId, String protocol, String serverName, Map props,
            b_2 handler) {
        return new DigestMd5Client(authorizationId, protocol, serverName, props, handler);
    }
}
