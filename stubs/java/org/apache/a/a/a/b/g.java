// Stand-in for SaslClientFactory of the obfuscated Apache Harmony javax.security.sasl port
// (org.apache.a.a.a.b.g, not served): a(...) = createSaslClient, a(props) = getMechanismNames.
package org.apache.a.a.a.b;

import java.util.Map;

import org.apache.a.a.a.a.a.b_2;

public interface g {

    f a(String[] mechanisms, String authorizationId, String protocol, String serverName, Map props, b_2 handler);

    String[] a(Map props);
}
