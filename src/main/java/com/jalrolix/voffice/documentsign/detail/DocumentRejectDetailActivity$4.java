/*
 * Item-click listener for the group receiver list: a tap loads the users of the tapped group. Taps
 * while isLoadingGroupUsers is set do not call loadGroupReceiverUsers again.
 */
package com.jalrolix.voffice.documentsign.detail;

import android.view.View;
import android.widget.AdapterView;

import com.jalrolix.voffice.document.detail.GroupReceiverObject;

class DocumentRejectDetailActivity$4
	implements AdapterView.OnItemClickListener
{
	final DocumentRejectDetailActivity activity;

	DocumentRejectDetailActivity$4(DocumentRejectDetailActivity detail)
	{
		activity = detail;
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id)
	{
		if (!activity.isLoadingGroupUsers)
			activity.loadGroupReceiverUsers((GroupReceiverObject) activity.groupReceivers.get(position));
	}
}
