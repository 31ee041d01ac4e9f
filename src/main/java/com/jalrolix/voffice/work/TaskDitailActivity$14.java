/*
 * Row-click handler for the sub-missions list that passes the tapped subMissionsAdapter item to
 * showDetailDialog with type code 4.
 */
package com.jalrolix.voffice.work;

import android.view.View;

import com.linearlistview.LinearListView;

class TaskDitailActivity$14 implements LinearListView.OnItemClickListener {
    final TaskDitailActivity activity;

    TaskDitailActivity$14(TaskDitailActivity taskDitailActivity) {
        this.activity = taskDitailActivity;
    }

    public void onItemClick(LinearListView linearListView, View view, int position, long id) {
        TaskDitailActivity.showDetailDialog(this.activity, 4, this.activity.subMissionsAdapter.getItem(position));
    }
}
