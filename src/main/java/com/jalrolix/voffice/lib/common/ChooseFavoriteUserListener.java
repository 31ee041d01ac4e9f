package com.jalrolix.voffice.lib.common;

import com.jalrolix.voffice.obj.FavoriteUserObjV2;

/** Told which favourite user a row of FavoriteUserAdapter picked and how ("1" to, "2" cc). */
public interface ChooseFavoriteUserListener {
    void onUserChosen(FavoriteUserObjV2 user, String type);
}
