/*
 * Item-click listener for the receiver user list: a tap opens the receiver comment dialog for the
 * UserReceiverObject at the tapped position, passing true as the flag argument.
 */
package com.jalrolix.voffice.documentsign.detail;

import android.view.View;

import com.linearlistview.LinearListView;
import com.linearlistview.LinearListView;
import com.jalrolix.voffice.document.detail.DocumentPopupListUser;
import com.jalrolix.voffice.document.detail.UserReceiverObject;

class DocumentRejectDetailActivity$5
	implements LinearListView.OnItemClickListener
{
	final DocumentRejectDetailActivity activity;

	DocumentRejectDetailActivity$5(DocumentRejectDetailActivity detail)
	{
		activity = detail;
	}

	@Override
	public void onItemClick(LinearListView adapterView, View view, int position, long id)
	{
		// detailDialog is a static field shared through DocumentPopupListUser, so any tap is
		// dropped while that dialog exists and is on screen, whichever list opened it.
		if (DocumentPopupListUser.detailDialog != null && DocumentPopupListUser.detailDialog.isShowing())
			return;
		DocumentPopupListUser.showUserReceiverCommentDialog(activity.activity, (UserReceiverObject) activity.userReceivers.get(position), Boolean.valueOf(true));
	}
}
