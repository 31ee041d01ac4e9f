/*
 * Callbacks for toggling select-all signing, and for signing starting and finishing.
 */
package com.jalrolix.voffice.listnener;

public interface MultiSignListener {
    void onSignAllChecked(boolean isAllChecked);

    void onSignStarted();

    void onSignFinished();
}
