/*
 * Click handler for a dialog button that closes the dialog and then writes an action-log entry
 * stamped with Utils.nowFormatted().
 */
package com.jalrolix.voffice.documentsign.detail;

import android.app.Dialog;
import android.view.View;

import com.jalrolix.hoaphat.R;
import com.jalrolix.voffice.utils.Utils;

class DocumentSignDetailItemActivity$62
    implements android.view.View.OnClickListener
{
    final DocumentSignDetailItemActivity activity;
    final Dialog dialog;

    DocumentSignDetailItemActivity$62(DocumentSignDetailItemActivity activity, Dialog dialog)
    {
        this.activity = activity;
        this.dialog = dialog;
    }

    public void onClick(View view)
    {
        dialog.dismiss();
        // Empty strings fill the three middle arguments, and the detail text reads as
        // Utils.lastDetailText, then " - ", then the close-form string.
        Utils.writeActionLog(activity.activity, Utils.lastText, (new StringBuilder()).append(Utils.lastDetailText).append(" - ").append(activity.getResources().getString(R.string.action_close_form_huybanhanh)).toString(), "", "", "", Utils.nowFormatted());
    }
}
