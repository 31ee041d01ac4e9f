/*
 * Serializable callback contract for signing outcomes. onSignedWithCode adds an int result code to
 * onSigned's arguments, and RESULT_OK and RESULT_NONE are named constants alongside.
 */
package com.jalrolix.voffice.listnener;

import java.io.Serializable;

public interface SignListener extends Serializable {
    int RESULT_OK = 1;

    int RESULT_NONE = -1;

    void onSigned(int retCode, String fragmentTag, boolean isFreshFirstPage, boolean signOther);

    void onSignedWithCode(int retCode, String fragmentTag, boolean isFreshFirstPage, boolean signOther, int resultCode);

    void onSignCompleted();
}
