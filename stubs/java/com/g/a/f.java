// Stand-in for the download priority of the app's download manager (obfuscated com.g.a.f).
package com.g.a;

public enum f {
    HIGH
}
