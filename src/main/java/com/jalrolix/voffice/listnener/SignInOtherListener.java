/*
 * Callback reporting whether signing in as another user succeeded.
 */
package com.jalrolix.voffice.listnener;

public interface SignInOtherListener {
    void onSignInOtherResult(boolean isSuccess);
}
