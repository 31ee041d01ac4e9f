/*
 * Starts loadGroupUserReceivers for the tapped GroupUserReceiverObject taken from
 * groupReceiverList2 at the tapped index.
 */
package com.jalrolix.voffice.document.detail;

import android.view.View;
import android.widget.AdapterView;

class GroupUserItemClickListener implements AdapterView.OnItemClickListener {
    final DocumentDetailActivity activity;

    GroupUserItemClickListener(DocumentDetailActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onItemClick(AdapterView<?> av, View v, int index, long id) {
        // Guarded by isUserLoaded; the cancel and dismiss listeners clear that flag, so another
        // load starts only after the group-user dialog closes.
        if (!activity.isUserLoaded)
            activity.loadGroupUserReceivers((GroupUserReceiverObject) activity.groupReceiverList2.get(index));
    }
}
