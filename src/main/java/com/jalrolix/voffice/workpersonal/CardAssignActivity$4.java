/*
 * Item click listener for the card's attachment list; the tapped row's position picks the file
 * from the activity's attachFiles.
 */
package com.jalrolix.voffice.workpersonal;

import android.view.View;

import com.jalrolix.object.TaskFileAttachObj;
import com.linearlistview.LinearListView;

/**
 * Downloads the tapped attachment of the card.
 */
class CardAssignActivity$4 implements LinearListView.OnItemClickListener {
	final CardAssignActivity activity;

	CardAssignActivity$4(CardAssignActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(LinearListView parent, View view, int position, long id) {
		// The position must index attachFiles, so the rows shown and attachFiles must stay in the
		// same order.
		this.activity.downloadTaskFile("3", (TaskFileAttachObj) this.activity.attachFiles.get(position));
	}
}
