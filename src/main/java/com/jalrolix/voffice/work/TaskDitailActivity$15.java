/*
 * Row-click handler for the department-combination list that opens the activity's combination
 * dialog for the tapped departCombinationAdapter item.
 */
package com.jalrolix.voffice.work;

import android.view.View;

import com.linearlistview.LinearListView;

class TaskDitailActivity$15 implements LinearListView.OnItemClickListener {
    final TaskDitailActivity activity;

    TaskDitailActivity$15(TaskDitailActivity taskDitailActivity) {
        this.activity = taskDitailActivity;
    }

    public void onItemClick(LinearListView linearListView, View view, int position, long id) {
        TaskDitailActivity.showCombinationDialog(this.activity, this.activity.departCombinationAdapter.getItem(position));
    }
}
