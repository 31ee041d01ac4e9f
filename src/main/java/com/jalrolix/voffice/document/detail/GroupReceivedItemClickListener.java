/*
 * Opens the receiver-comment dialog for a tapped row of the activity's groupReceivedList in a
 * LinearListView, passing false as the last argument where ReceiverItemClickListener passes true.
 */
package com.jalrolix.voffice.document.detail;

import android.view.View;

import com.linearlistview.LinearListView;
import com.linearlistview.LinearListView;

class GroupReceivedItemClickListener implements LinearListView.OnItemClickListener {
    final DocumentDetailActivity activity;

    GroupReceivedItemClickListener(DocumentDetailActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onItemClick(LinearListView parent, View view,
                  int position, long id) {

        // Taps are ignored while the static detailDialog is still showing, so two detail dialogs
        // never stack.
        if (DocumentPopupListUser.detailDialog != null && DocumentPopupListUser.detailDialog.isShowing())
            return;

        DocumentPopupListUser.showUserReceiverCommentDialog(activity.activity,
                (UserReceiverObject) activity.groupReceivedList.get(position), false);
    }
}
