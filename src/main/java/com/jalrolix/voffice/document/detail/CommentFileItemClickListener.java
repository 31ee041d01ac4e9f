/*
 * Opens the sign-object detail dialog for a tapped row of the activity's commentFiles list,
 * casting the entry at that position to SignObject.
 */
package com.jalrolix.voffice.document.detail;

import android.view.View;
import android.widget.AdapterView;

class CommentFileItemClickListener implements AdapterView.OnItemClickListener {
    final DocumentDetailActivity activity;

    CommentFileItemClickListener(DocumentDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> av, View view, int position, long id) {
        // While the static detailDialog is showing, the tap returns early, so a detail dialog is
        // never opened on top of another.
        if (DocumentPopupListUser.detailDialog != null && DocumentPopupListUser.detailDialog.isShowing())
            return;

        // show the signer's name and signing time
        DocumentPopupListUser.showSignObjectDialog(activity.activity,
                (SignObject) activity.commentFiles.get(position));
    }
}
