/*
 * Row-click handler for the impact list that passes the tapped impactAdapter item to the
 * activity's detail dialog, using type code 13.
 */
package com.jalrolix.voffice.work;

import android.view.View;

import com.linearlistview.LinearListView;

class TaskDitailActivity$13 implements LinearListView.OnItemClickListener {
    final TaskDitailActivity activity;

    TaskDitailActivity$13(TaskDitailActivity taskDitailActivity) {
        this.activity = taskDitailActivity;
    }

    public void onItemClick(LinearListView linearListView, View view, int position, long id) {
        // Unlike the update-process handler, there is no emptiness check, so a valid row position
        // is assumed.
        TaskDitailActivity.showDetailDialog(this.activity, 13, this.activity.impactAdapter.getItem(position));
    }
}
