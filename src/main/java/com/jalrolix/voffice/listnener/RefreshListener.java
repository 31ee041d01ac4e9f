/*
 * Parameterless callback asking the implementer to refresh.
 */
package com.jalrolix.voffice.listnener;

public interface RefreshListener {
    void onRefresh();
}
