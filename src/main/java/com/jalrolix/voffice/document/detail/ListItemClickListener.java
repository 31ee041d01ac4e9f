/*
 * Starts a receiver-group user load for a tapped row, reading the group from the list given to the
 * constructor rather than from a list held by the activity.
 */
package com.jalrolix.voffice.document.detail;

import android.view.View;
import android.widget.AdapterView;

import java.util.List;

class ListItemClickListener implements AdapterView.OnItemClickListener {
    final DocumentDetailActivity activity;
    final List items;

    ListItemClickListener(DocumentDetailActivity activity, List items) {
        this.activity = activity;
        this.items = items;
    }
    @Override
    public void onItemClick(AdapterView<?> av, final View v, final int index, long id) {
        // The empty first branch makes taps do nothing while detailDialog is showing; otherwise
        // the load runs only when isReceiverLoaded is false, and items is cast to a
        // GroupReceiverObject list.
        if (DocumentPopupListUser.detailDialog != null && DocumentPopupListUser.detailDialog.isShowing()) {
        } else if (!activity.isReceiverLoaded)
            activity.loadReceiverGroupUsers(((List<GroupReceiverObject>)items).get(index));
    }
}
