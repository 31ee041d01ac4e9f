/*
 * Handles taps on attachment rows read from the activity's attachList. A row with a non-empty file
 * path type is passed on with code "3"; an empty one only shows the no-file toast.
 */
package com.jalrolix.voffice.workpersonal.detail;

import android.view.View;
import android.widget.Toast;

import com.linearlistview.LinearListView;
import com.jalrolix.hoaphat.R;
import com.jalrolix.object.TaskFileAttachObj;

class AttachItemClickListener implements LinearListView.OnItemClickListener {
    final TaskPersionDetaiActivity activity;

    AttachItemClickListener(TaskPersionDetaiActivity taskPersionDetaiActivity) {
        this.activity = taskPersionDetaiActivity;
    }

    @Override
    public void onItemClick(LinearListView adapterView, View view, int position, long id) {
        // position indexes attachList directly, so the rows shown must follow that list's order
        // exactly.
        TaskFileAttachObj obj = activity.attachList.get(position);
        if (obj.getFilePathType().length() > 0) {
            activity.onTaskPersionRequested("3", obj);
        } else {
            Toast.makeText(activity.context, activity.context.getResources().getString(R.string.no_file_attath), Toast.LENGTH_SHORT).show();
        }
    }
}
