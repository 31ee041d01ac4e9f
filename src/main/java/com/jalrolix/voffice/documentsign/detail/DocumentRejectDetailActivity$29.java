/*
 * Handles taps on a receiver list: the tapped position picks a GroupReceiverObject from the list
 * given at construction, and the activity loads that group's users.
 */
package com.jalrolix.voffice.documentsign.detail;

import android.view.View;
import android.widget.AdapterView;

import com.jalrolix.voffice.document.detail.DocumentPopupListUser;
import com.jalrolix.voffice.document.detail.GroupReceiverObject;

import java.util.List;

class DocumentRejectDetailActivity$29 implements AdapterView.OnItemClickListener {
    final  DocumentRejectDetailActivity activity;
    final  List receivers;

    DocumentRejectDetailActivity$29(DocumentRejectDetailActivity activity, List receivers) {
        this.activity = activity;
        this.receivers = receivers;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Ignore the click while the user list popup is already shown
        if (DocumentPopupListUser.detailDialog == null || !DocumentPopupListUser.detailDialog.isShowing()) {
            // While activity.isLoadingGroupUsers is true the tap is dropped, so no second load
            // starts during one.
            if (!this.activity.isLoadingGroupUsers) {
                // position indexes receivers directly, so that list must match the adapter's order
                // and size, or get() throws or loads the wrong group.
                this.activity.loadGroupReceiverUsers((GroupReceiverObject) this.receivers.get(position));
            }
        }
    }
}
