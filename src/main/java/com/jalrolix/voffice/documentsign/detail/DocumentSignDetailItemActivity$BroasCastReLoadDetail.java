package com.jalrolix.voffice.documentsign.detail;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

class DocumentSignDetailItemActivity$BroasCastReLoadDetail extends BroadcastReceiver
{
    final DocumentSignDetailItemActivity activity;

    /**
     * Full reload: flags are reset and the four lists emptied before fetching again, so old rows
     * are never mixed with fresh ones.
     */
    public void onReceive(Context context, Intent intent)
    {
        activity.showLoading();
        activity.reloaded = true;
        // detailLoaded and listLoaded are static, so resetting them affects every instance of this
        // activity.
        DocumentSignDetailItemActivity.detailLoaded = false;
        DocumentSignDetailItemActivity.listLoaded = false;
        activity.signerItems.clear();
        activity.commentItems.clear();
        activity.fileItems.clear();
        activity.signedFilePaths.clear();
        DocumentSignDetailItemActivity.access$9700(activity, activity.document.getDocumentId());
        // Ask the list screen to reload a second later
        (new Handler()).postDelayed(new DocumentSignDetailItemActivity$BroasCastReLoadDetail$1(this), 1000L);
    }

    DocumentSignDetailItemActivity$BroasCastReLoadDetail(DocumentSignDetailItemActivity documentsigndetailitemactivity)
    {
        activity = documentsigndetailitemactivity;
    }
}
