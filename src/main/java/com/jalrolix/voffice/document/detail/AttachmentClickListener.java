/*
 * Opens SourceWorkFromDocumentActivity for a tapped attachment row in a LinearListView, passing
 * the tapped attachFiles entry's sender name plus two fixed extras in the Intent.
 */
package com.jalrolix.voffice.document.detail;

import android.content.Intent;
import android.view.View;

import com.linearlistview.LinearListView;
import com.linearlistview.LinearListView;
import com.jalrolix.voffice.work.SourceWorkFromDocumentActivity;

class AttachmentClickListener implements LinearListView.OnItemClickListener {
    final DocumentDetailActivity activity;

    AttachmentClickListener(DocumentDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(LinearListView parent, View view,
                  int position, long id) {
        // An empty attachFiles list means there is nothing to index, so the tap is dropped before
        // get(position) runs.
        if (activity.attackFiles.size() <= 0)
            return;
        Intent intent = new Intent(activity.activity,
                SourceWorkFromDocumentActivity.class);
        // The entry is cast to DocumentAttackObject, and its getSenderName value travels as
        // "dataID"; "docAttach" is always true and "dataMapID" is the fixed literal below.
        intent.putExtra("dataID", ((DocumentAttackObject) activity.attackFiles.get(position))
                .getSenderName());
        intent.putExtra("docAttach", true);
        intent.putExtra("dataMapID", "9999999999");
        activity.startActivity(intent);
    }
}
