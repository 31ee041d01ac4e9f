package com.jalrolix.voffice.document.detail;

import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Views of one row, looked up once at inflation and stored as the row's tag. adapter is the owning
 * adapter.
 */
public class GroupUserSelectToCCAdapter$ViewHolder {
    public TextView nameText, sentText, statusText, personCountText;
    public CheckBox toCheckBox, ccCheckBox;
    public LinearLayout groupLayout;

    final GroupUserSelectToCCAdapter adapter;

    public GroupUserSelectToCCAdapter$ViewHolder(GroupUserSelectToCCAdapter adapter){
        this.adapter = adapter;
    }
}
