// Stand-in for the SASL PLAIN client of the obfuscated Apache SASL port (org.apache.b.a.a.a.e,
// not served): made with the authorization id and the callback handler that gives the password.
package org.apache.b.a.a.a;

import org.apache.a.a.a.a.a.b_2;
import org.apache.a.a.a.b.f;

public class e implements f {

    private final String authorizationId;
    private final b_2 handler;

    public e(String authorizationId, b_2 handler) {
        this.authorizationId = authorizationId;
        this.handler = handler;
    }
}
