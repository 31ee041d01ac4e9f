/*
 * Five callbacks of the same shape. Each takes a fragment tag string and a freshFirstPage flag,
 * and they differ only in which outcome they report.
 */
package com.jalrolix.voffice.listnener;

public interface SignInPDFViewListener {
    void onSignResult(String fragmentTag, boolean freshFirstPage);

    void onRejectSignResult(String fragmentTag, boolean freshFirstPage);

    void onSignDocResult(String fragmentTag, boolean freshFirstPage);

    void onRejectResult(String fragmentTag, boolean freshFirstPage);

    void onSignInPending(String fragmentTag, boolean freshFirstPage);
}
