/*
 * Handles a cancel click. commentEdit loses focus, the soft keyboard is hidden using the clicked
 * view's window token, and the activity's dialog is dismissed before an action log entry is
 * written.
 */
package com.jalrolix.voffice.documentsign.detail;

import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.jalrolix.hoaphat.R;
import com.jalrolix.voffice.utils.GlobalInfo;
import com.jalrolix.voffice.utils.Utils;

class DocumentSignDetailItemActivity$31 implements View.OnClickListener
{
    final DocumentSignDetailItemActivity activity;
    
    DocumentSignDetailItemActivity$31(final DocumentSignDetailItemActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onClick(final View view) {
        // Clearing focus first means commentEdit no longer holds input focus when the keyboard is
        // hidden.
        this.activity.commentEdit.clearFocus();
        ((InputMethodManager)view.getContext().getSystemService("input_method")).hideSoftInputFromWindow(view.getWindowToken(), 0);
        // The dialog is dismissed whichever log branch follows.
        this.activity.dialog.dismiss();
        // isSecretary 1 with signMode 0 logs action_click_huy_xetduyet, and every other combination
        // logs action_click_huy_ky. Both entries carry the document id, so documentSign must be
        // set.
        if (GlobalInfo.isSecretary == 1 && DocumentSignDetailItemActivity.signMode == 0) {
            final DocumentSignDetailItemActivity activity = this.activity;
            final String logType = Utils.lastText;
            final StringBuilder sb = new StringBuilder();
            sb.append(Utils.lastDetailText);
            sb.append(" - ");
            sb.append(this.activity.getResources().getString(R.string.action_click_huy_xetduyet));
            // This passes the activity itself as context, Utils.lastText as the type and
            // documentSign.getUnitName() as the fourth argument. The two trailing fields are empty
            // strings.
            Utils.writeActionLog(activity, logType, sb.toString(), this.activity.documentSign.getUnitName(), "", "", Utils.nowFormatted());
        }
        else {
            // Control reaches this branch with isSecretary 1 and signMode 2, or with isSecretary 0
            // and any signMode.
            final DocumentSignDetailItemActivity activity = this.activity;
            final String logType = Utils.lastText;
            final StringBuilder sb = new StringBuilder();
            sb.append(Utils.lastDetailText);
            sb.append(" - ");
            sb.append(this.activity.getResources().getString(R.string.action_click_huy_ky));
            Utils.writeActionLog(activity, logType, sb.toString(), this.activity.documentSign.getUnitName(), "", "", Utils.nowFormatted());
        }
    }
}
