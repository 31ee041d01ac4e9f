// Stand-in for the runtime-permission helper library (obfuscated com.b.g): the outcome of a request.
package com.b;

public interface OnRefreshListener {
    void onPermissionGranted(int requestCode);

    void onPermissionDenied(int requestCode);
}
