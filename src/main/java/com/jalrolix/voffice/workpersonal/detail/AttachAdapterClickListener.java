/*
 * Passes a tapped attachment row to the activity with code "3". The item comes from the adapter
 * given at construction, and its file path is not checked first.
 */
package com.jalrolix.voffice.workpersonal.detail;

import android.view.View;

import com.linearlistview.LinearListView;
import com.jalrolix.adapter.TaskFileAttackAdapter;
import com.jalrolix.object.TaskFileAttachObj;

class AttachAdapterClickListener implements LinearListView.OnItemClickListener {
    final TaskPersionDetaiActivity activity;
    final TaskFileAttackAdapter adapter;

    AttachAdapterClickListener(TaskPersionDetaiActivity taskPersionDetaiActivity, TaskFileAttackAdapter taskFileAttackAdapter) {
        this.activity = taskPersionDetaiActivity;
        this.adapter = taskFileAttackAdapter;
    }

    @Override
    public void onItemClick(LinearListView adapterView, View view, int position, long id) {
        // position indexes this adapter, so it must be the adapter that backs the clicked list.
        TaskFileAttachObj obj = (TaskFileAttachObj) adapter.getItem(position);
        activity.onTaskPersionRequested("3", obj);
    }
}
