/*
 * Callback requesting a reload, with a flag naming the affected tab.
 */
package com.jalrolix.voffice.listnener;

public interface OnReloadReplaceUserSign {
    void onReloadReplaced(boolean isTabJobRoleTask);
}
