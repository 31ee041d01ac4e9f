/*
 * Click handler for the cancel button of the sign dialog: it closes the dialog, then writes an
 * action log entry with the current text's unit name and the current time.
 */
package com.jalrolix.voffice.pdfview;

import android.view.View;

import com.jalrolix.hoaphat.R;
import com.jalrolix.voffice.documentsign.detail.DocumentSignDetailItemActivity;
import com.jalrolix.voffice.utils.GlobalInfo;
import com.jalrolix.voffice.utils.Utils;

class CancelSignListener implements View.OnClickListener {
    final PdfSignFragment fragment;

     CancelSignListener(final PdfSignFragment fragment) {
         this.fragment = fragment;
    }
    @Override
    public void onClick(View view) {

        fragment.signDialog.dismiss();
        // Secretaries in sign mode 0 log the action_click_huy_xetduyet label; every other user or
        // mode logs action_click_huy_ky.
        if (GlobalInfo.isSecretary == 1 && DocumentSignDetailItemActivity.signMode == 0) {
            Utils.writeActionLog(fragment.activity, Utils.lastText, Utils.lastViewerText + " - " + fragment.activity.getResources().getString(R.string.action_click_huy_xetduyet), PdfSignFragment.signDoc.getUnitName(), "", "", Utils.nowFormatted());
        } else {
            Utils.writeActionLog(fragment.activity, Utils.lastText, Utils.lastViewerText + " - " + fragment.activity.getResources().getString(R.string.action_click_huy_ky), PdfSignFragment.signDoc.getUnitName(), "", "", Utils.nowFormatted());
        }
    }
}
