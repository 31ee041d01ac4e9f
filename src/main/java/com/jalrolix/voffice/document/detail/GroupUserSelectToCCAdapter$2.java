package com.jalrolix.voffice.document.detail;

import android.view.View;

import com.jalrolix.voffice.document.ItemGroupUserSendDocToCC;

/**
 * CC checkbox handler. It flips CC and always clears To, so a group is never marked both ways. The
 * item and both checkboxes are updated before rebinding.
 */
class GroupUserSelectToCCAdapter$2 implements View.OnClickListener {

    final ItemGroupUserSendDocToCC item;

    final GroupUserSelectToCCAdapter$ViewHolder holder;

    final GroupUserSelectToCCAdapter adapter;

    GroupUserSelectToCCAdapter$2(GroupUserSelectToCCAdapter adapter, ItemGroupUserSendDocToCC itemGroupUserSend, GroupUserSelectToCCAdapter$ViewHolder viewHolder) {
        this.adapter = adapter;
        this.item = itemGroupUserSend;
        this.holder = viewHolder;
    }

    @Override
    public void onClick(View v) {
        if (this.item.getPrimary()) {
            this.holder.ccCheckBox.setChecked(false);
            this.item.setPrimary(Boolean.valueOf(false));
        } else {
            this.holder.ccCheckBox.setChecked(true);
            this.item.setPrimary(Boolean.valueOf(true));
        }
        this.holder.toCheckBox.setChecked(false);
        this.item.setSelected(Boolean.valueOf(false));
        this.adapter.notifyDataSetChanged();
    }
}
