/*
 * Broadcast receiver that reloads the detail screen. It shows the loading dialog, sets isLoading
 * and clears both loaded flags, empties the four attachment lists and calls loadDetail for the
 * document's unit name. It then posts the list-reload broadcast on a Handler one second later.
 */
package com.jalrolix.voffice.documentsign.detail;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

class DocumentSignDetailItemActivity$BroasCastReLoadDetail extends BroadcastReceiver
{
    final DocumentSignDetailItemActivity activity;

    public void onReceive(Context context, Intent intent)
    {
        activity.showLoadingDialog();
        activity.isLoading = true;
        activity.detailLoaded = false;
        activity.listLoaded = false;
        // The lists are emptied before loadDetail runs, so entries from the previous load are not
        // kept alongside the new ones.
        activity.listAttachSign.clear();
        activity.listAttachFollow.clear();
        activity.listSignAttach.clear();
        activity.extendRequiredList.clear();
        activity.loadDetail(activity.documentSign.getUnitName());
        // Ask the list screen to reload a second later
        (new Handler()).postDelayed(new DocumentSignDetailItemActivity$BroasCastReLoadDetail$1(this), 1000L);
    }

    DocumentSignDetailItemActivity$BroasCastReLoadDetail(DocumentSignDetailItemActivity activity)
    {
        this.activity = activity;
    }
}
