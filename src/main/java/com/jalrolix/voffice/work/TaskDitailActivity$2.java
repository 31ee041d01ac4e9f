/*
 * Row-click handler for the attachment list that builds a DownloadFileVer2 for the tapped file and
 * starts it by asking for storage permission.
 */
package com.jalrolix.voffice.work;

import android.view.View;

import com.linearlistview.LinearListView;
import com.jalrolix.hoaphat.R;
import com.jalrolix.object.TaskFileAttachObj;
import com.jalrolix.voffice.utils.DownloadFileVer2;

class TaskDitailActivity$2 implements LinearListView.OnItemClickListener {
    final TaskDitailActivity activity;

    TaskDitailActivity$2(TaskDitailActivity taskDitailActivity) {
        this.activity = taskDitailActivity;
    }

    public void onItemClick(LinearListView linearListView, View view, int position, long id) {
        // The cast assumes attachAdapter holds only TaskFileAttachObj items.
        TaskFileAttachObj taskFileAttachObj = (TaskFileAttachObj) this.activity.attachAdapter.getItem(position);
        // The helper gets the host's activity field, the file id and URL, the log_type_nhiemvu
        // string and the file's path type. requestStoragePermission is the only call made on it
        // here.
        new DownloadFileVer2(this.activity.activity, taskFileAttachObj.getFileId(), taskFileAttachObj.getFileUrl(), this.activity.activity.getResources().getString(R.string.log_type_nhiemvu), taskFileAttachObj.getFilePathType()).requestStoragePermission();
    }
}
