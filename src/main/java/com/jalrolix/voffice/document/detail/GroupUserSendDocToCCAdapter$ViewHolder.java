package com.jalrolix.voffice.document.detail;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Cached views of one row, stored as its tag. adapter is the owning adapter.
 */
class GroupUserSendDocToCCAdapter$ViewHolder {
    TextView nameText;
    ImageView deleteIcon;

    final GroupUserSendDocToCCAdapter adapter;

    GroupUserSendDocToCCAdapter$ViewHolder(GroupUserSendDocToCCAdapter adapter){
        this.adapter = adapter;
    }
}
