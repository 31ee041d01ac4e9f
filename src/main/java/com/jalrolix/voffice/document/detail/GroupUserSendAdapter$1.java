package com.jalrolix.voffice.document.detail;

import android.view.View;

/**
 * Removes the item at the position captured at bind time, then has the activity refresh the send
 * list.
 */
class GroupUserSendAdapter$1 implements View.OnClickListener {

    final int position;

    final GroupUserSendAdapter adapter;

    GroupUserSendAdapter$1(GroupUserSendAdapter adapter, int i) {
        this.adapter = adapter;
        this.position = i;
    }

    @Override
    public void onClick(View view) {
        this.adapter.users.remove(this.position);
        this.adapter.activity.refreshSendList();
    }
}
