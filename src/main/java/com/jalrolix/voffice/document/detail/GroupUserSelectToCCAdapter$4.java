package com.jalrolix.voffice.document.detail;

import android.view.View;

import com.jalrolix.voffice.document.ItemGroupUserSendDocToCC;

/**
 * Passes a long press to the listener with the row's layout. Returning false leaves it unconsumed,
 * so the row's To toggle can still run.
 */
class GroupUserSelectToCCAdapter$4 implements View.OnLongClickListener {

    final ItemGroupUserSendDocToCC item;

    final GroupUserSelectToCCAdapter$ViewHolder holder;

    final GroupUserSelectToCCAdapter adapter;

    GroupUserSelectToCCAdapter$4(GroupUserSelectToCCAdapter adapter, ItemGroupUserSendDocToCC itemGroupUserSend, GroupUserSelectToCCAdapter$ViewHolder viewHolder) {
        this.adapter = adapter;
        this.item = itemGroupUserSend;
        this.holder = viewHolder;
    }

    @Override
    public boolean onLongClick(View v) {
        this.adapter.listener.onGroupUserToCCLongClicked(this.item, this.holder.groupLayout);
        return false;
    }
}
