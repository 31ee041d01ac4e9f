/*
 * Click handler for the cancel-publish dialog. It trims the activity's reason field and, only when
 * text remains, closes the dialog and passes the trimmed reason to cancelPublish; otherwise it
 * keeps the dialog open and shows a long toast.
 */
package com.jalrolix.voffice.documentsign.detail;

import android.app.Dialog;
import android.view.View;
import android.widget.Toast;

import com.jalrolix.hoaphat.R;

class DocumentSignDetailItemActivity$63
    implements android.view.View.OnClickListener
{
    final DocumentSignDetailItemActivity activity;
    final Dialog dialog;

    DocumentSignDetailItemActivity$63(DocumentSignDetailItemActivity activity, Dialog dialog)
    {
        this.activity = activity;
        this.dialog = dialog;
    }

    public void onClick(View view)
    {
        String reason = activity.reasonEdit.getText().toString().trim();
        // A reason of only spaces trims to empty and counts as missing.
        if(reason.length() > 0)
        {
            dialog.dismiss();
            activity.cancelPublish(reason);
        } else
        {
            Toast.makeText(activity, activity.getResources().getString(R.string.deject_enact_no_comment), Toast.LENGTH_LONG).show();
        }
    }
}
