/*
 * Opens the sign-object detail dialog for a tapped approver row, casting the entry at that
 * position in the activity's approvers list to SignObject.
 */
package com.jalrolix.voffice.document.detail;

import android.view.View;
import android.widget.AdapterView;

class ApproverItemClickListener implements AdapterView.OnItemClickListener{
    final DocumentDetailActivity activity;

    ApproverItemClickListener(DocumentDetailActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onItemClick(AdapterView<?> av, View view, int position, long id) {
        // A tap is ignored while the static detailDialog is still showing, so a second tap cannot
        // stack another detail dialog over the open one.
        if (DocumentPopupListUser.detailDialog != null && DocumentPopupListUser.detailDialog.isShowing())
            return;

        DocumentPopupListUser.showSignObjectDialog(activity.activity,
                (SignObject) activity.approvers.get(position));
    }
}
