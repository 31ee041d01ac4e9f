package com.jalrolix.voffice.doc.fillter;

import android.view.View;

/**
 * A row's delete icon asks before the sender leaves the filter.
 */
class DeleteClickListener implements View.OnClickListener {
    final FillterAdapter adapter;
    final int position;

    DeleteClickListener(FillterAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        adapter.confirmDelete(position);
    }
}
