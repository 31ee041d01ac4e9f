package com.jalrolix.voffice.document.detail;

import android.view.View;
import android.widget.CheckBox;

import com.jalrolix.voffice.document.ItemGroupUserSend;

/**
 * Row click handler. Tapping anywhere on the row toggles the same checked flag as the checkbox,
 * keeping item and checkbox in step.
 */
class GroupUserSelectAdapter$2 implements View.OnClickListener {

    final ItemGroupUserSend item;

    final CheckBox checkBox;

    final GroupUserSelectAdapter adapter;

    GroupUserSelectAdapter$2(GroupUserSelectAdapter adapter, ItemGroupUserSend itemGroupUserSend, CheckBox checkBox) {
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
