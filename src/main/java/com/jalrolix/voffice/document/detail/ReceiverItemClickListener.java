/*
 * Opens the receiver-comment dialog for a tapped receiverList row, passing true as the flag,
 * unless the row is unsigned or a detail dialog is already open.
 */
package com.jalrolix.voffice.document.detail;

import android.view.View;

import com.linearlistview.LinearListView;
import com.linearlistview.LinearListView;

class ReceiverItemClickListener implements LinearListView.OnItemClickListener {
    final DocumentDetailActivity activity;

    ReceiverItemClickListener(DocumentDetailActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onItemClick(LinearListView parent, View view,
                  int position, long id) {

        // A receiver whose signature is exactly "0" opens no dialog; this check runs before the
        // dialog check.
        if (((UserReceiverObject) activity.receiverList.get(position)).getSignature().equals("0"))
            return;

        // With the shared detailDialog already visible, the tap is dropped so a second dialog is
        // not opened.
        if (DocumentPopupListUser.detailDialog != null && DocumentPopupListUser.detailDialog.isShowing())
            return;

        DocumentPopupListUser.showUserReceiverCommentDialog(activity.activity,
                (UserReceiverObject) activity.receiverList.get(position), true);
    }
}
