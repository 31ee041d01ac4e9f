// Stands in for the Samsung Pass SDK's com.samsung.android.sdk.pass.Spass (SDK not served): a device
// with a fingerprint sensor, finger-index and custom-dialog support.
package com.samsung.android.sdk.pass;

import android.content.Context;

import com.samsung.android.sdk.SsdkUnsupportedException;

public class Spass {
    public static final int DEVICE_FINGERPRINT = 0;

    private boolean initialized;

    public void initialize(Context context) throws SsdkUnsupportedException {
        initialized = true;
    }

    public boolean isFeatureEnabled(int type) {
        if (!initialized) {
            throw new IllegalStateException("Spass is not initialized");
        }
        return type >= DEVICE_FINGERPRINT && type <= 2;
    }
}
