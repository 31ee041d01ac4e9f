/*
 * Row-click handler for the update-process list that opens a history dialog for the tapped entry.
 */
package com.jalrolix.voffice.work;

import android.view.View;

import com.linearlistview.LinearListView;

class TaskDitailActivity$12 implements LinearListView.OnItemClickListener {
    final TaskDitailActivity activity;

    TaskDitailActivity$12(TaskDitailActivity taskDitailActivity) {
        this.activity = taskDitailActivity;
    }

    public void onItemClick(LinearListView linearListView, View view, int position, long id) {
        // The dialog opens only while updateProcessList has entries. The item itself is taken from
        // updateProcessAdapter, so the list and the adapter must stay in step.
        if (this.activity.updateProcessList.size() > 0) {
            TaskDitailActivity.showHistoryDialog(this.activity, this.activity.updateProcessAdapter.getItem(position));
        }
    }
}
