/*
 * Row-click handler for the transferred-mission list that hands the tapped
 * transferredMissionAdapter item to showDetailDialog with type code 6.
 */
package com.jalrolix.voffice.work;

import android.view.View;

import com.linearlistview.LinearListView;

class TaskDitailActivity$16 implements LinearListView.OnItemClickListener {
    final TaskDitailActivity activity;

    TaskDitailActivity$16(TaskDitailActivity taskDitailActivity) {
        this.activity = taskDitailActivity;
    }

    public void onItemClick(LinearListView linearListView, View view, int position, long id) {
        TaskDitailActivity.showDetailDialog(this.activity, 6, this.activity.transferredMissionAdapter.getItem(position));
    }
}
