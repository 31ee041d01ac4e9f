/*
 * Opens the sign-object detail dialog for a tapped comment row, taking the entry at the tapped
 * position in the activity's comments list as a SignObject.
 */
package com.jalrolix.voffice.document.detail;

import android.view.View;
import android.widget.AdapterView;

class CommentItemClickListener implements AdapterView.OnItemClickListener{
    final DocumentDetailActivity activity;

    CommentItemClickListener(DocumentDetailActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onItemClick(AdapterView<?> av, View view, int position, long id) {
        // Skipped while the shared detailDialog is already visible, which keeps a single detail
        // dialog on screen.
        if (DocumentPopupListUser.detailDialog != null && DocumentPopupListUser.detailDialog.isShowing())
            return;

        // show the signer's name and signing time
        DocumentPopupListUser.showSignObjectDialog(activity.activity,
                (SignObject) activity.comments.get(position));
    }
}
