// Stand-in for SaslClient of the obfuscated Apache Harmony javax.security.sasl port
// (org.apache.a.a.a.b.f, not served). Nothing in the app calls its members.
package org.apache.a.a.a.b;

public interface f {
}
