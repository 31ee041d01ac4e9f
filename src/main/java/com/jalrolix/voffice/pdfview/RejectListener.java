/*
 * Click handler for rejecting the current text. It needs either a PDF comment or a non-blank sign
 * note: with one, it shows a confirmation popup and writes an action log entry; without one, it
 * shows an alert about the empty note.
 */
package com.jalrolix.voffice.pdfview;

import android.view.View;

import com.jalrolix.hoaphat.R;
import com.jalrolix.voffice.documentsign.detail.DocumentSignDetailItemActivity;
import com.jalrolix.voffice.utils.GlobalInfo;
import com.jalrolix.voffice.utils.Utils;

class RejectListener implements View.OnClickListener{
    final PdfSignFragment fragment;

    RejectListener(final PdfSignFragment fragment) {
        this.fragment = fragment;
    }
    @Override
    public void onClick(View view) {
        // Secretaries in sign mode 0 take the review branch, which refuses to run at all while
        // PdfSignFragment.isSigning is set.
        if (GlobalInfo.isSecretary == 1 && DocumentSignDetailItemActivity.signMode == 0) {

            if (PdfSignFragment.isSigning) {
                fragment.showAlert(fragment.activity.getResources().getString(R.string.documetSign_reviewdoing));
                return;
            }

            String signNote =  fragment.signNoteEdit.getText().toString().trim();

            // The note is trimmed, so a note of only spaces counts as empty; hasCommentPdf alone
            // is enough to go on.
            if( DocumentSignDetailItemActivity.hasCommentPdf || (signNote!=null &&signNote.length()>0)){

                fragment.showLogoutPopup(fragment.activity,fragment.getString(R.string.documentSign_alert_confirmrejectreview));
                Utils.writeActionLog(fragment.activity, Utils.lastText, Utils.lastViewerText + " - " + fragment.activity.getResources().getString(R.string.action_click_tuchoi_xetduyet), PdfSignFragment.signDoc.getUnitName(), "", "", Utils.nowFormatted());
            }else{
                fragment.showAlert(fragment.activity.getResources().getString(R.string.documetSign_itemdetail_alert_emtynotenotreview));
            }
        } else {
            // Other users and modes skip the isSigning check and use the
            // documentSign_alert_confirmrejectsign and emtynotenotsign strings.
            String signNote =  fragment.signNoteEdit.getText().toString().trim();
            if(DocumentSignDetailItemActivity.hasCommentPdf ||(signNote!=null &&signNote.length()>0)){
                fragment.showLogoutPopup(fragment.activity,fragment.getString(R.string.documentSign_alert_confirmrejectsign));
                Utils.writeActionLog(fragment.activity, Utils.lastText, Utils.lastViewerText + " - " + fragment.activity.getResources().getString(R.string.action_click_tuchoi), PdfSignFragment.signDoc.getUnitName(), "", "", Utils.nowFormatted());
            }else{
                fragment.showAlert(fragment.activity.getResources().getString(R.string.documetSign_itemdetail_alert_emtynotenotsign));
            }
        }
    }
}
