/*
 * Callback a contact row calls when long-pressed outside select mode.
 */
package com.jalrolix.voffice.contact;

public interface LongPressItemListListener {
    void onItemLongPressed();
}
