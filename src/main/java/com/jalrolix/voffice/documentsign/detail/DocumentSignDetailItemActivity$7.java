/*
 * Item-click listener for the attached-documents list. For the clicked position it opens
 * SourceWorkFromDocumentActivity with that item's getSenderName() value as "dataID", "docAttach"
 * set to true and a fixed "dataMapID", then logs the view action; when attachedDocuments is empty,
 * clicks do nothing.
 */
package com.jalrolix.voffice.documentsign.detail;

import android.content.Intent;
import android.view.View;

import com.linearlistview.LinearListView;
import com.linearlistview.LinearListView;
import com.jalrolix.hoaphat.R;
import com.jalrolix.voffice.document.detail.DocumentAttackObject;
import com.jalrolix.voffice.utils.Utils;
import com.jalrolix.voffice.work.SourceWorkFromDocumentActivity;

class DocumentSignDetailItemActivity$7
    implements LinearListView.OnItemClickListener
{
    final DocumentSignDetailItemActivity activity;

    DocumentSignDetailItemActivity$7(DocumentSignDetailItemActivity activity)
    {
        this.activity = activity;
    }

    public void onItemClick(LinearListView linearlistview, View view, int i, long l)
    {
        // The click position indexes attachedDocuments directly, so the displayed list must keep
        // the same order as that list.
        if(activity.attachedDocuments.size() <= 0)
        {
            return;
        } else
        {
            Intent intent = new Intent(activity, SourceWorkFromDocumentActivity.class);
            intent.putExtra("dataID", ((DocumentAttackObject)activity.attachedDocuments.get(i)).getSenderName());
            intent.putExtra("docAttach", true);
            intent.putExtra("dataMapID", "9999999999");
            activity.startActivity(intent);
            // The log entry is written only after startActivity, using the same lastText and
            // lastDetailText pattern as the other action logs.
            Utils.writeActionLog(activity.activity, Utils.lastText, (new StringBuilder()).append(Utils.lastDetailText).append(" - ").append(activity.getResources().getString(R.string.action_view_doc_attach)).toString(), "", "", "", Utils.nowFormatted());
            return;
        }
    }
}
