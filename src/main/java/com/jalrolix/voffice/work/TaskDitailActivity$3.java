/*
 * Row-click handler for the source list that opens the screen matching the tapped origin's name.
 * The same origin-name branches appear in the service-result handler, plus a "1" case that opens a
 * detail dialog. Nothing happens when the activity is view-only. The origin's id, name and type
 * are first saved into the conclusion fields, then the name picks the action. Only "5" and "2"
 * reach the shared startActivity at the end; every other branch returns early.
 */
package com.jalrolix.voffice.work;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.linearlistview.LinearListView;
import com.jalrolix.object.TaskOriginObj;
import com.jalrolix.voffice.work.request.detail.NewRequestActivity;

class TaskDitailActivity$3 implements LinearListView.OnItemClickListener {
    final TaskDitailActivity activity;

    TaskDitailActivity$3(TaskDitailActivity taskDitailActivity) {
        this.activity = taskDitailActivity;
    }

    public void onItemClick(LinearListView linearListView, View view, int position, long id) {
        // In view-only mode taps are ignored, so the conclusion fields are not changed.
        if (!this.activity.isViewOnly) {
            // The item comes from sourceList by position, so that list must match the displayed
            // rows.
            TaskOriginObj objOrigin = (TaskOriginObj) this.activity.sourceList.get(position);
            this.activity.conclusionCode = objOrigin.getOriginId();
            this.activity.conclusionParam = objOrigin.getOriginName();
            this.activity.conclusionExtra = objOrigin.getOriginType();
            // Value "1" opens a detail dialog with type code 101 and no new screen.
            if (objOrigin.getOriginName().equals("1")) {
                TaskDitailActivity.showDetailDialog(this.activity, 101, objOrigin);
                return;
            }
            Intent intent;
            // Value "5" puts the whole origin under DATA_INTENT for DetailSourceOrientedTask.
            if (objOrigin.getOriginName().equals("5")) {
                intent = new Intent(this.activity.activity, DetailSourceOrientedTask.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("DATA_INTENT", objOrigin);
                intent.putExtras(bundle);
            } else if (objOrigin.getOriginName().equals("3")) {
                // Value "3" hands off to sendSourceMapRequest with code 12, and no activity is
                // started here.
                TaskDitailActivity.sendSourceMapRequest(this.activity, 12, objOrigin.getOriginId(), objOrigin.getOriginType(), objOrigin.getOriginName());
                return;
            } else if (!objOrigin.getOriginName().equals("2")) {
                if (objOrigin.getOriginName().equals("6")) {
                    // Value "6" opens another TaskDitailActivity for the mission whose id is the
                    // origin type, with request code 100.
                    MissionObj objFrom = new MissionObj();
                    objFrom.setMissionId(objOrigin.getOriginType());
                    Intent taskIntent = new Intent(this.activity, TaskDitailActivity.class);
                    Bundle taskBundle = new Bundle();
                    taskBundle.putSerializable("BUNDLE_DATA_ITEM_TASK", objFrom);
                    taskIntent.putExtras(taskBundle);
                    this.activity.startActivityForResult(taskIntent, 100);
                    return;
                } else if (objOrigin.getOriginName().equals("7")) {
                    new MissionObj().setMissionId(objOrigin.getOriginType());
                    // Value "7" opens the request screen in view mode, with the origin type as
                    // KEY_REQUEST_ID inside KEY_REQUEST_BUNDEL.
                    Intent requestIntent = new Intent(this.activity, NewRequestActivity.class);
                    Bundle requestBundle = new Bundle();
                    requestBundle.putString("KEY_REQUEST_ID", objOrigin.getOriginType());
                    requestIntent.putExtra("isView", true);
                    requestIntent.putExtra("KEY_REQUEST_BUNDEL", requestBundle);
                    this.activity.startActivityForResult(requestIntent, 100);
                    return;
                } else {
                    // Unmatched names end here with no action.
                    return;
                }
            } else {
                // Value "2" passes origin type as dataID, origin id as dataMapID, and docAttach
                // false.
                intent = new Intent(this.activity.context, SourceWorkFromDocumentActivity.class);
                intent.putExtra("dataID", objOrigin.getOriginType());
                intent.putExtra("docAttach", false);
                intent.putExtra("dataMapID", objOrigin.getOriginId());
            }
            this.activity.activity.startActivity(intent);
        }
    }
}
