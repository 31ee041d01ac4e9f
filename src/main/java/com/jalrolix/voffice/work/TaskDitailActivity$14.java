package com.jalrolix.voffice.work;

import android.view.View;

import com.linearlistview.LinearListView;
import com.linearlistview.c;

class TaskDitailActivity$14 implements c {
    final TaskDitailActivity activity;

    TaskDitailActivity$14(TaskDitailActivity taskDitailActivity) {
        this.activity = taskDitailActivity;
    }

    /**
     * Opens the detail dialog for the tapped sub-mission, passing 4. The impact list passes 13 and
     * the transferred list passes 6.
     */
    public void a(LinearListView linearListView, View view, int position, long id) {
        TaskDitailActivity.showDetailDialog(this.activity, 4, this.activity.subMissionsAdapter.getItem(position));
    }
}
