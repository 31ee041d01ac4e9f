/*
 * Broadcast receiver that opens DocumentSendActivity for the current document. It passes the
 * title, documentId, the read flag under the key "isConfidential", a fixed isUserV2 of true, and
 * the static hasAttachment as "isEdited". Before starting, it stores this activity in
 * DocumentSendActivity's static detailActivity field, so the send screen holds a reference to it.
 */
package com.jalrolix.voffice.document.detail;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class DocumentDetailActivity$BroasCastClickSend extends BroadcastReceiver {
    final DocumentDetailActivity detailActivity;

    DocumentDetailActivity$BroasCastClickSend(DocumentDetailActivity activity) {
        this.detailActivity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Intent signIntent = new Intent(this.detailActivity.activity, DocumentSendActivity.class);
        signIntent.putExtra("title", this.detailActivity.detailObject.getTitle());
        signIntent.putExtra("idDoc", this.detailActivity.documentId);
        signIntent.putExtra("isConfidential", this.detailActivity.detailObject.getReadFlag());
        signIntent.putExtra("isUserV2", true);
        signIntent.putExtra("isEdited", DocumentDetailActivity.hasAttachment);
        DocumentSendActivity.detailActivity = this.detailActivity;
        this.detailActivity.startActivity(signIntent);
    }
}
