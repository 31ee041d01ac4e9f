/*
 * Click handler for confirming the sign dialog: it closes the dialog, saves the sign mode for the
 * text's unit name and adds the text mark if it is checked. It then either starts a review update
 * or sends the trimmed comment for signing.
 */
package com.jalrolix.voffice.pdfview;

import android.view.View;

import com.jalrolix.hoaphat.R;
import com.jalrolix.voffice.documentsign.detail.DocumentSignDetailItemActivity;
import com.jalrolix.voffice.utils.GlobalInfo;
import com.jalrolix.voffice.utils.Utils;

class SubmitListener implements View.OnClickListener{

    final PdfSignFragment fragment;
    SubmitListener(final PdfSignFragment fragment) {
        this.fragment = fragment;

    }

    @Override
    public void onClick(View view) {
        fragment.signDialog.dismiss();
        Utils.saveSignId(fragment.activity, PdfSignFragment.signDoc.getUnitName(), PdfSignFragment.signMode);
        // The mark is added before the isSigning guard, so it is added even when the
        // review-in-progress alert is shown instead.
        if (fragment.isTextMarkChecked) {
            fragment.addTextMark();
        }
        // For secretaries in sign mode 0, isSigning is set after updateReviewDatabase returns, so
        // a second click shows the alert.
        if (GlobalInfo.isSecretary == 1 && DocumentSignDetailItemActivity.signMode == 0) {
            if (PdfSignFragment.isSigning) {
                fragment.showAlert(fragment.activity.getResources().getString(R.string.documetSign_reviewdoing));
            } else {
                fragment.updateReviewDatabase();
                PdfSignFragment.isSigning = true;
            }
        } else {
            // commentText is refreshed from the trimmed note before updateCommentSign runs.
            fragment.commentText =  fragment.signNoteEdit.getText().toString().trim();
            fragment.updateCommentSign();
        }
    }
}
