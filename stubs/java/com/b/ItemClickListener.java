// Stand-in for the runtime-permission helper library (obfuscated com.b.f): lets the caller decide,
// before the system dialog, whether the request goes on.
package com.b;

public interface ItemClickListener {
    /** The permission is about to be asked: call request.proceed() or request.cancel(). */
    void onRequestPermission(ServiceResult request, int requestCode);

    /** The user refused before: explain why, then call request.proceed() or request.cancel(). */
    void onShowPermissionRationale(ServiceResult request, int requestCode);
}
