/*
 * Callbacks reporting action results, position changes and count changes.
 */
package com.jalrolix.voffice.listnener;

public interface AdapterListener {
    void onResult(int actionCode, String message);

    void onPositionChanged(int position, int actionCode);

    void onCountChanged(int count, int affected);
}
