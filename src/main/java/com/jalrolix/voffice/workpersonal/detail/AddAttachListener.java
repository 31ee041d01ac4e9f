/*
 * Handles a click on the task's attachment link. If the task detail has a non-empty file path, it
 * puts the path, name and id into a TaskFileAttachObj and passes it to the activity with code "1".
 * Otherwise it shows a short "no file" toast.
 */
package com.jalrolix.voffice.workpersonal.detail;

import android.widget.Toast;

import com.text.span.ClickableSpanHelper;
import com.zalroren.g;
import com.jalrolix.hoaphat.R;
import com.jalrolix.object.TaskFileAttachObj;

class AddAttachListener implements g {
    final TaskPersionDetaiActivity activity;

    AddAttachListener(TaskPersionDetaiActivity taskPersionDetaiActivity) {
        this.activity = taskPersionDetaiActivity;
    }


    @Override
    public void a(ClickableSpanHelper view) {
        // getFilePath() must not return null, because length() is called on its result directly.
        if (activity.taskDetail.getFilePath().length() > 0) {
            TaskFileAttachObj attachObj = new TaskFileAttachObj();
            attachObj.setFilePathType(activity.taskDetail.getFilePath());
            attachObj.setFileUrl(activity.taskDetail.getFileName());
            attachObj.setFileId(activity.taskDetail.getFileId());
            activity.onTaskPersionRequested("1", attachObj);
        } else {
            Toast.makeText(activity.context, activity.context.getResources().getString(R.string.no_file_attath), Toast.LENGTH_SHORT).show();
        }
    }
}
