// Stands in for the Samsung Pass SDK's com.samsung.android.sdk.SsdkUnsupportedException (SDK not served).
package com.samsung.android.sdk;

public class SsdkUnsupportedException extends Exception {
    public SsdkUnsupportedException(String message) {
        super(message);
    }
}
