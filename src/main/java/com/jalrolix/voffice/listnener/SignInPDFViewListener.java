package com.jalrolix.voffice.listnener;

public interface SignInPDFViewListener {
    /**
     * All five callbacks share the same two parameters, so one handler can route on fragmentTag.
     */
    void onSignInSuccess(String fragmentTag, boolean freshFirstPage);

    void onSignInFailed(String fragmentTag, boolean freshFirstPage);

    void onSignInCancelled(String fragmentTag, boolean freshFirstPage);

    void onSignInRetry(String fragmentTag, boolean freshFirstPage);

    void onSignInPending(String fragmentTag, boolean freshFirstPage);
}
