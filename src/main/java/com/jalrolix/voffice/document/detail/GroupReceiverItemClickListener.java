/*
 * Starts loading the users of the tapped receiver group, taking the GroupReceiverObject at that
 * index in groupReceiverList.
 */
package com.jalrolix.voffice.document.detail;

import android.view.View;
import android.widget.AdapterView;

class GroupReceiverItemClickListener implements AdapterView.OnItemClickListener {
    final DocumentDetailActivity activity;

    GroupReceiverItemClickListener(DocumentDetailActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onItemClick(AdapterView<?> av, View v, int index, long id) {
        // Nothing happens while isReceiverLoaded is true, which stops repeated taps from starting
        // more loads.
        if (!activity.isReceiverLoaded)
            activity.loadReceiverGroupUsers((GroupReceiverObject) activity.groupReceiverList.get(index));
    }
}
