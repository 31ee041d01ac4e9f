// Stand-in for the runtime-permission helper library the app used under the obfuscated package
// com.b (h): the handle of one pending permission request.
package com.b;

public interface ServiceResult {
    /** Goes on and asks the system for the permission. */
    void proceed();

    /** Drops the request; the caller's OnRefreshListener hears onPermissionDenied. */
    void cancel();
}
