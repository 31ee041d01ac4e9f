/*
 * Item-click listener for the group user list: unless isLoadingUserInGroup is set, a tap passes
 * the activity and the GroupUserReceiverObject at the tapped position to the static
 * loadGroupUserReceiverUsers.
 */
package com.jalrolix.voffice.documentsign.detail;

import android.view.View;
import android.widget.AdapterView;

import com.jalrolix.voffice.document.detail.GroupUserReceiverObject;

class DocumentRejectDetailActivity$6
	implements AdapterView.OnItemClickListener
{
	final DocumentRejectDetailActivity activity;

	DocumentRejectDetailActivity$6(DocumentRejectDetailActivity detail)
	{
		activity = detail;
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id)
	{
		if (!activity.isLoadingUserInGroup)
			DocumentRejectDetailActivity.loadGroupUserReceiverUsers(activity, (GroupUserReceiverObject) activity.groupUserReceivers.get(position));
	}
}
