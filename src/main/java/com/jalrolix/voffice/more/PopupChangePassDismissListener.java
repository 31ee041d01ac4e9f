/*
 * Callback interface whose single method receives a boolean when a password-change popup is
 * dismissed.
 */
package com.jalrolix.voffice.more;

public interface PopupChangePassDismissListener {
    public void onPopupDismissed(boolean changePassSuccess);
}
