package com.jalrolix.voffice.lib.common;

import com.jalrolix.voffice.document.ItemGroupUserSendDocToCC;

/** Told which favourite user group a row of FavoriteGroupUserAdapter picked or changed. */
public interface ChooseFavoriteGroupUserListener {
    void onGroupUserChosen(ItemGroupUserSendDocToCC group);
}
