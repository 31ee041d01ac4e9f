/*
 * Runnable posted by the reload receiver that sends a "Reload_List_Sign" broadcast from the
 * activity, notifying every receiver registered for that action.
 */
package com.jalrolix.voffice.documentsign.detail;

import android.content.Intent;

class DocumentSignDetailItemActivity$BroasCastReLoadDetail$1
    implements Runnable
{
    final DocumentSignDetailItemActivity$BroasCastReLoadDetail receiver;

    DocumentSignDetailItemActivity$BroasCastReLoadDetail$1(DocumentSignDetailItemActivity$BroasCastReLoadDetail receiver)
    {
        this.receiver = receiver;
    }

    public void run()
    {
        Intent intent = new Intent("Reload_List_Sign");
        receiver.activity.sendBroadcast(intent);
    }
}
