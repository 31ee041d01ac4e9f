/*
 * Runnable that shows an error message through FunctionCommon, with code -1 and empty text, then
 * dismisses the shared progress dialog.
 */
package com.jalrolix.voffice.documentsign.detail;

import com.jalrolix.voffice.utils.FunctionCommon;

class DocumentRejectDetailActivity$40
	implements Runnable
{
	final DocumentRejectDetailActivity activity;

	DocumentRejectDetailActivity$40(DocumentRejectDetailActivity detail)
	{
		activity = detail;
	}

	@Override
	public void run()
	{
		FunctionCommon.showErrorMessage(-1, "", activity.activity);
		FunctionCommon.dismissProgressDialog();
	}
}
