package com.jalrolix.voffice.document.detail;

import android.view.View;

import com.jalrolix.voffice.document.ItemGroupUserSendDocToCC;

/**
 * Row click handler. Tapping the row acts like the To checkbox: it flips To and clears CC,
 * updating the item and both checkboxes.
 */
class GroupUserSelectToCCAdapter$3 implements View.OnClickListener {

    final ItemGroupUserSendDocToCC item;

    final GroupUserSelectToCCAdapter$ViewHolder holder;

    final GroupUserSelectToCCAdapter adapter;

    GroupUserSelectToCCAdapter$3(GroupUserSelectToCCAdapter adapter, ItemGroupUserSendDocToCC itemGroupUserSend, GroupUserSelectToCCAdapter$ViewHolder viewHolder) {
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
