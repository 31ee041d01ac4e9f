// Stand-in for CallbackHandler of the obfuscated Apache Harmony javax.security.auth.callback port
// (org.apache.a.a.a.a.a.b_2, not served). Nothing in the app calls its members.
package org.apache.a.a.a.a.a;

public interface b_2 {
}
