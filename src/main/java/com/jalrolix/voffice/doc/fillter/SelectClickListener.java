package com.jalrolix.voffice.doc.fillter;

import android.view.View;

/**
 * A row's check icon (or the row itself, through RowClickListener) ticks or unticks the sender.
 */
class SelectClickListener implements View.OnClickListener {
    final FillterAdapter adapter;
    final int position;

    SelectClickListener(FillterAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        FillterUser user = adapter.getUser(position);
        user.setSelected(!user.isSelected());
        adapter.notifyDataSetChanged();
    }
}
