/*
 * Row-click handler for the assigned-from list that opens a personal-task detail screen for the
 * tapped row. It reads the TaskFromMissObj at the clicked position and copies its fields into a
 * new WorkPersonalObj. It then starts TaskPersionDetaiActivity for a result, with request code
 * 100, passing both the object and the task id.
 */
package com.jalrolix.voffice.work;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.linearlistview.LinearListView;
import com.jalrolix.object.TaskFromMissObj;
import com.jalrolix.voffice.workpersonal.WorkPersonalObj;
import com.jalrolix.voffice.workpersonal.detail.TaskPersionDetaiActivity;

class TaskDitailActivity$17 implements LinearListView.OnItemClickListener {
    final TaskDitailActivity activity;

    TaskDitailActivity$17(TaskDitailActivity taskDitailActivity) {
        this.activity = taskDitailActivity;
    }

    public void onItemClick(LinearListView linearListView, View view, int position, long id) {
        // The item is read straight from fromMissionList, not from an adapter, so that list's
        // order must match the rows shown.
        TaskFromMissObj itemObj = (TaskFromMissObj) this.activity.fromMissionList.get(position);
        // The copy is fixed by field: commander name goes to summary, commander id to title,
        // enforcement name to description and enforcement id to note, and the task name goes to
        // recipientName.
        WorkPersonalObj objOwn = new WorkPersonalObj();
        objOwn.setSummary(itemObj.getCommanderName());
        objOwn.setTitle(itemObj.getCommanderId());
        objOwn.setDeadline(itemObj.getDelayTime());
        objOwn.setEndTime(itemObj.getEndTime());
        objOwn.setDescription(itemObj.getEnforcementName());
        objOwn.setNote(itemObj.getEnforcementId());
        objOwn.setStartTime(itemObj.getStartTime());
        objOwn.setRecipientName(itemObj.getTaskName());
        objOwn.setTaskId(itemObj.getTaskId());
        Intent intent = new Intent(this.activity, TaskPersionDetaiActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("ITEM_TASK", objOwn);
        // The task id is sent twice, once inside ITEM_TASK and once under KEY_TASK_ID. KEY_FROM is
        // set to 2 for this entry point.
        bundle.putString("KEY_TASK_ID", itemObj.getTaskId());
        bundle.putInt("KEY_FROM", 2);
        intent.putExtras(bundle);
        this.activity.startActivityForResult(intent, 100);
    }
}
