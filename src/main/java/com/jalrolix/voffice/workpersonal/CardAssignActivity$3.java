/*
 * Item click handler for the task list that opens TaskPersionDetaiActivity for the tapped task.
 */
package com.jalrolix.voffice.workpersonal;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.linearlistview.LinearListView;
import com.jalrolix.voffice.workpersonal.detail.TaskPersionDetaiActivity;

class CardAssignActivity$3 implements LinearListView.OnItemClickListener {
	final CardAssignActivity activity;

	CardAssignActivity$3(CardAssignActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(LinearListView parent, View view, int position, long id) {
		Intent intent = new Intent(this.activity, TaskPersionDetaiActivity.class);
		Bundle bundle = new Bundle();
		// The position indexes activity.tasks directly, so the list must still match what the
		// adapter shows.
		bundle.putString("KEY_TASK_ID", ((PerformTaskObj) this.activity.tasks.get(position)).getTaskId());
		// The two constants are passed as given, 1 under TYPE_BUNDLE and 2 under KEY_FROM.
		bundle.putInt("TYPE_BUNDLE", 1);
		bundle.putInt("KEY_FROM", 2);
		intent.putExtras(bundle);
		this.activity.startActivity(intent);
	}
}
