/*
 * Item-click listener with an empty onItemClick, so taps on its list do nothing; the stored
 * activity reference is never read here.
 */
package com.jalrolix.voffice.documentsign.detail;

import android.view.View;

import com.linearlistview.LinearListView;
import com.linearlistview.LinearListView;

class DocumentRejectDetailActivity$9
	implements LinearListView.OnItemClickListener
{
	final DocumentRejectDetailActivity activity;

	DocumentRejectDetailActivity$9(DocumentRejectDetailActivity detail)
	{
		activity = detail;
	}

	@Override
	public void onItemClick(LinearListView adapterView, View view, int position, long id)
	{
	}
}
