/*
 * Opens the same sign-object detail dialog as the approver list, but for a row of the activity's
 * attachFiles list, whose entry at the tapped position is cast to SignObject.
 */
package com.jalrolix.voffice.document.detail;

import android.view.View;
import android.widget.AdapterView;

class AttachFileItemClickListener implements AdapterView.OnItemClickListener {
    final DocumentDetailActivity activity;

    AttachFileItemClickListener(DocumentDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> av, View view, int position, long id) {
        // Taps do nothing while the shared detailDialog is on screen, so only one detail dialog is
        // open at a time.
        if (DocumentPopupListUser.detailDialog != null && DocumentPopupListUser.detailDialog.isShowing())
            return;

        // show the signer's name and signing time
        DocumentPopupListUser.showSignObjectDialog(activity.activity,
                (SignObject) activity.attachFiles.get(position));
    }
}
