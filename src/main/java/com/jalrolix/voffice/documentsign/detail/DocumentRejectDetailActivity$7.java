package com.jalrolix.voffice.documentsign.detail;

import android.view.View;

import com.linearlistview.LinearListView;
import com.linearlistview.c;

class DocumentRejectDetailActivity$7
	implements c
{
	final DocumentRejectDetailActivity activity;

	DocumentRejectDetailActivity$7(DocumentRejectDetailActivity detail)
	{
		activity = detail;
	}

	/**
	 * Item taps on this list have no effect here.
	 */
	@Override
	public void a(LinearListView adapterView, View view, int position, long id)
	{
	}
}
