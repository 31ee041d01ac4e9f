/*
 * Broadcast receiver that restarts loading of the current document. onReceive shows loading, sets
 * isLoadingDetail, resets the static isLoading and hasEnCmFile flags, empties four id lists and
 * reloads the detail for textId. It then posts
 * DocumentRejectDetailActivity$BroasCastReLoadDetail$1 on a Handler for the thread running
 * onReceive, 1000 ms later.
 */
package com.jalrolix.voffice.documentsign.detail;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

class DocumentRejectDetailActivity$BroasCastReLoadDetail extends BroadcastReceiver
{
	final DocumentRejectDetailActivity activity;

	DocumentRejectDetailActivity$BroasCastReLoadDetail(DocumentRejectDetailActivity detail) {
		activity = detail;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		activity.showLoading();
		activity.isLoadingDetail = true;
		DocumentRejectDetailActivity.isLoading = false;
		DocumentRejectDetailActivity.hasEnCmFile = false;
		// The id lists are cleared before loadDocumentDetail runs, so the reload starts from empty
		// lists.
		activity.mainSignerIds.clear();
		activity.reviewerIds.clear();
		activity.urgentSignerIds.clear();
		activity.attachIdsToSign.clear();
		activity.loadDocumentDetail(activity.textId);
		(new Handler()).postDelayed(new DocumentRejectDetailActivity$BroasCastReLoadDetail$1(this), 1000L);
	}
}
