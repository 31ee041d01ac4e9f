package com.jalrolix.voffice.workpersonal.detail;

import android.widget.Toast;

import com.zalroren.b_2;
import com.zalroren.g;
import com.jalrolix.hoaphat.R;
import com.jalrolix.object.TaskFileAttachObj;

/**
 * Downloads the task's own attachment, which is stored on taskDetail rather than in attachList.
 */
class AddAttachListener implements g {
    final TaskPersionDetaiActivity activity;

    AddAttachListener(TaskPersionDetaiActivity taskPersionDetaiActivity) {
        this.activity = taskPersionDetaiActivity;
    }


    @Override
    public void a(b_2 view) {
        // Without a stored path the user gets a toast and no download starts.
        if (activity.taskDetail.getAttachPath().length() > 0) {
            // A TaskFileAttachObj is built here so the shared downloadAttachment path can take it.
            TaskFileAttachObj attachObj = new TaskFileAttachObj();
            attachObj.setFilePath(activity.taskDetail.getAttachPath());
            attachObj.setFileName(activity.taskDetail.getAttachName());
            attachObj.setFileId(activity.taskDetail.getAttachId());
            activity.downloadAttachment("1", attachObj);
        } else {
            Toast.makeText(activity.context, activity.context.getResources().getString(R.string.no_file_attath), Toast.LENGTH_SHORT).show();
        }
    }
}
