/*
 * Closes the adapter's confirm popup, removes the sender at the stored position from the adapter's
 * list and redraws the rows.
 */
package com.jalrolix.voffice.doc.fillter;

import android.view.View;

import com.jalrolix.templatecomment.FillterCallback;

/**
 * Confirmed: the sender at the position leaves the list; an emptied list tells the screen.
 */
class DeleteConfirmListener implements View.OnClickListener {
    final FillterAdapter adapter;
    final int position;

    DeleteConfirmListener(FillterAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        adapter.confirmPopup.dismissDialog();
        adapter.users.remove(position);
        adapter.notifyDataSetChanged();
        // The screen is told only when the list is now empty and the adapter's context implements
        // FillterCallback.
        if (adapter.users.isEmpty() && adapter.getContext() instanceof FillterCallback) {
            ((FillterCallback) adapter.getContext()).refreshEmptyState();
        }
    }
}
