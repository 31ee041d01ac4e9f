/*
 * Click listener for a dialog button: it finishes the activity, dismisses the dialog and clears
 * isReloadPopupShown, in that order.
 */
package com.jalrolix.voffice.documentsign.detail;

import android.app.Dialog;
import android.view.View;

class DocumentRejectDetailActivity$42
	implements View.OnClickListener
{
	final DocumentRejectDetailActivity activity;
	final Dialog dialog;

	DocumentRejectDetailActivity$42(DocumentRejectDetailActivity detail, Dialog dialog)
	{
		activity = detail;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v)
	{
		activity.finish();
		dialog.dismiss();
		activity.isReloadPopupShown = false;
	}
}
