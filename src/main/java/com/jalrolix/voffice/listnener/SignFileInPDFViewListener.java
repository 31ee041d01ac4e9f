/*
 * Parameterless callbacks for cancel, finish, sign failure and sign completion.
 */
package com.jalrolix.voffice.listnener;

public interface SignFileInPDFViewListener {
    void onCancel();

    void onFinish();

    void onSignFailed();

    void onSignCompleted();
}
