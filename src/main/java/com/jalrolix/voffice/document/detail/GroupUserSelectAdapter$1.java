package com.jalrolix.voffice.document.detail;

import android.view.View;
import android.widget.CheckBox;

import com.jalrolix.voffice.document.ItemGroupUserSend;

/**
 * Checkbox click handler. The item's checked flag is the source of truth. It is flipped and
 * mirrored onto the checkbox before the list is rebound.
 */
class GroupUserSelectAdapter$1 implements View.OnClickListener {

    final ItemGroupUserSend item;

    final CheckBox checkBox;

    final GroupUserSelectAdapter adapter;

    GroupUserSelectAdapter$1(GroupUserSelectAdapter adapter, ItemGroupUserSend itemGroupUserSend, CheckBox checkBox) {
        this.adapter = adapter;
        this.item = itemGroupUserSend;
        this.checkBox = checkBox;
    }

    @Override
    public void onClick(View v) {
        if (this.item.getSelected()) {
            this.checkBox.setChecked(false);
            this.item.setSelected(Boolean.valueOf(false));
        } else {
            this.checkBox.setChecked(true);
            this.item.setSelected(Boolean.valueOf(true));
        }
        this.adapter.notifyDataSetChanged();
    }
}
