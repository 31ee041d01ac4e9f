/*
 * Runnable that only sets isReloadRequested; the reload button in DocumentRejectDetailActivity$43
 * acts only once this flag is true.
 */
package com.jalrolix.voffice.documentsign.detail;

class DocumentRejectDetailActivity$41
	implements Runnable
{
	final DocumentRejectDetailActivity activity;

	DocumentRejectDetailActivity$41(DocumentRejectDetailActivity detail)
	{
		activity = detail;
	}

	@Override
	public void run()
	{
		activity.isReloadRequested = true;
	}
}
