package com.jalrolix.voffice.document.detail;

import android.view.View;

import com.jalrolix.voffice.document.ItemGroupUserSendDocToCC;

/**
 * To checkbox handler. It flips To and always clears CC, so a group is never both To and CC. The
 * item and both checkboxes are updated before rebinding.
 */
class GroupUserSelectToCCAdapter$1 implements View.OnClickListener {

    final ItemGroupUserSendDocToCC item;

    final GroupUserSelectToCCAdapter$ViewHolder holder;

    final GroupUserSelectToCCAdapter adapter;

    GroupUserSelectToCCAdapter$1(GroupUserSelectToCCAdapter adapter, ItemGroupUserSendDocToCC itemGroupUserSend, GroupUserSelectToCCAdapter$ViewHolder viewHolder) {
        this.adapter = adapter;
        this.item = itemGroupUserSend;
        this.holder = viewHolder;
    }

    @Override
    public void onClick(View v) {
        if (this.item.getSelected()) {
            this.holder.toCheckBox.setChecked(false);
            this.item.setSelected(Boolean.valueOf(false));
        } else {
            this.holder.toCheckBox.setChecked(true);
            this.item.setSelected(Boolean.valueOf(true));
        }
        this.item.setPrimary(Boolean.valueOf(false));
        this.holder.ccCheckBox.setChecked(false);
        this.adapter.notifyDataSetChanged();
    }
}
