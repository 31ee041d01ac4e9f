/*
 * Item-click listener for the reject list that opens DocumentRejectDetailActivity, passing the
 * clicked rejectList entry as the serializable extra "rejectObj"; an empty rejectList makes clicks
 * do nothing.
 */
package com.jalrolix.voffice.documentsign.detail;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.linearlistview.LinearListView;
import com.linearlistview.LinearListView;

import java.io.Serializable;

class DocumentSignDetailItemActivity$9
    implements LinearListView.OnItemClickListener
{
    final DocumentSignDetailItemActivity activity;

    DocumentSignDetailItemActivity$9(DocumentSignDetailItemActivity activity)
    {
        this.activity = activity;
    }

    public void onItemClick(LinearListView linearlistview, View view, int i, long l)
    {
        if(activity.rejectList.size() <= 0)
        {
            return;
        } else
        {
            Intent intent = new Intent();
            intent.setClass(activity, DocumentRejectDetailActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Bundle bundle = new Bundle();
            // The cast requires each rejectList entry to implement Serializable; otherwise a
            // ClassCastException is thrown here.
            bundle.putSerializable("rejectObj", (Serializable)activity.rejectList.get(i));
            intent.putExtras(bundle);
            activity.startActivity(intent);
            return;
        }
    }
}
