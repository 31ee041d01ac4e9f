/*
 * Click listener for a reload button: taps do nothing until isReloadRequested is true, which
 * DocumentRejectDetailActivity$41 sets. After that, the dialog closes, isReloadPopupShown is
 * cleared and the detail for textId loads again.
 */
package com.jalrolix.voffice.documentsign.detail;

import android.app.Dialog;
import android.view.View;

class DocumentRejectDetailActivity$43
	implements View.OnClickListener
{
	final DocumentRejectDetailActivity activity;
	final Dialog dialog;

	DocumentRejectDetailActivity$43(DocumentRejectDetailActivity detail, Dialog dialog)
	{
		activity = detail;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v)
	{
		if (activity.isReloadRequested)
		{
			dialog.dismiss();
			activity.isReloadPopupShown = false;
			activity.loadDocumentDetail(activity.textId);
		}
	}
}
