package com.jalrolix.voffice.document.detail;

import android.view.View;
import android.widget.LinearLayout;

import com.jalrolix.voffice.document.ItemGroupUserSend;

/**
 * Passes a long press to the adapter's listener together with the row layout.
 */
class GroupUserSelectAdapter$3 implements View.OnLongClickListener {

    final ItemGroupUserSend item;

    final LinearLayout layout;

    final GroupUserSelectAdapter adapter;

    GroupUserSelectAdapter$3(GroupUserSelectAdapter adapter, ItemGroupUserSend itemGroupUserSend, LinearLayout linearLayout) {
        this.adapter = adapter;
        this.item = itemGroupUserSend;
        this.layout = linearLayout;
    }

    @Override
    public boolean onLongClick(View v) {
        this.adapter.listener.onGroupUserLongClicked(this.item, this.layout);
        // Returning false leaves the press unconsumed, so the row's click toggle can still run on
        // release.
        return false;
    }
}
