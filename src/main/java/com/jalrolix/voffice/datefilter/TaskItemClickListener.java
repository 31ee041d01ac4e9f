/*
 * Opens the task detail screen for a tapped mission. UnitsAssignedFragment2 is first registered as
 * the static taskRefreshUpdateListener of TaskDitailActivity, then the mission is passed in the
 * intent's extras.
 */
package com.jalrolix.voffice.datefilter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.jalrolix.voffice.work.MissionObj;
import com.jalrolix.voffice.work.TaskDitailActivity;

class TaskItemClickListener implements AdapterView.OnItemClickListener {
    final UnitsAssignedFragment2 owner;

    TaskItemClickListener(UnitsAssignedFragment2 owner) {
        this.owner = owner;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        TaskDitailActivity.taskRefreshUpdateListener = owner;
        // The list position is shifted down by one for every adapter call, so a tap at position 3
        // reads, selects and records adapter item 2.
        MissionObj item = (MissionObj) owner.adapter.getItem(position - 1);
        owner.adapter.setSelectedPosition(position - 1);
        // The mission receives the owner's objectType as its code string and as its type, plus its
        // adapter index, before being stored as a Serializable under BUNDLE_DATA_ITEM_TASK.
        item.setCode(owner.objectType + "");
        item.setObjectType(owner.objectType);
        item.setPosition(position - 1);
        Intent taskIntent = new Intent(owner.activity, TaskDitailActivity.class);
        Bundle mBundle = new Bundle();
        mBundle.putSerializable("BUNDLE_DATA_ITEM_TASK", item);
        taskIntent.putExtras(mBundle);
        owner.activity.startActivity(taskIntent);
    }
}
