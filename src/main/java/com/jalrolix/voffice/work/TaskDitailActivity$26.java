/*
 * Result listener that takes a TaskOriginObj from a service result and opens the screen that
 * matches its origin name. It first stores the origin id, name and type in the activity's
 * conclusionCode, conclusionParam and conclusionExtra. Values "5" and "2" build an intent that
 * falls through to a plain startActivity at the end. Value "3" sends a source-map request instead.
 * Values "6" and "7" start activities for a result and return. Any other value, "1" included, does
 * nothing more.
 */
package com.jalrolix.voffice.work;

import android.content.Intent;
import android.os.Bundle;

import com.zalroren.result.ResultListener;
import com.zalroren.result.ServiceResult;
import com.jalrolix.object.TaskOriginObj;
import com.jalrolix.voffice.work.request.detail.NewRequestActivity;

class TaskDitailActivity$26 implements ResultListener {
    final TaskDitailActivity activity;

    TaskDitailActivity$26(TaskDitailActivity taskDitailActivity) {
        this.activity = taskDitailActivity;
    }

    public void onResult(ServiceResult rs) {
        // The cast assumes the result data is a TaskOriginObj.
        TaskOriginObj originObj = (TaskOriginObj) rs.getData();
        // These fields are written before the branching, so they hold this origin even when no
        // screen opens.
        this.activity.conclusionCode = originObj.getOriginId();
        this.activity.conclusionParam = originObj.getOriginName();
        this.activity.conclusionExtra = originObj.getOriginType();
        Intent intent;
        if (originObj.getOriginName().equals("5")) {
            // DetailSourceOrientedTask gets the whole origin object under DATA_INTENT.
            intent = new Intent(this.activity.activity, DetailSourceOrientedTask.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("DATA_INTENT", originObj);
            intent.putExtras(bundle);
        } else if (originObj.getOriginName().equals("3")) {
            // Request code 12 goes with the origin id, type and name, and no activity is started
            // here.
            TaskDitailActivity.sendSourceMapRequest(this.activity, 12, originObj.getOriginId(), originObj.getOriginType(), originObj.getOriginName());
            return;
        } else if (!originObj.getOriginName().equals("2")) {
            if (originObj.getOriginName().equals("6")) {
                // The origin type is used as the mission id of a new TaskDitailActivity, started
                // with request code 100.
                MissionObj objFrom = new MissionObj();
                objFrom.setMissionId(originObj.getOriginType());
                Intent taskIntent = new Intent(this.activity, TaskDitailActivity.class);
                Bundle taskBundle = new Bundle();
                taskBundle.putSerializable("BUNDLE_DATA_ITEM_TASK", objFrom);
                taskIntent.putExtras(taskBundle);
                this.activity.startActivityForResult(taskIntent, 100);
                return;
            } else if (originObj.getOriginName().equals("7")) {
                new MissionObj().setMissionId(originObj.getOriginType());
                // The request screen opens with isView true, and the origin type goes under
                // KEY_REQUEST_ID inside the KEY_REQUEST_BUNDEL bundle.
                Intent requestIntent = new Intent(this.activity, NewRequestActivity.class);
                Bundle requestBundle = new Bundle();
                requestBundle.putString("KEY_REQUEST_ID", originObj.getOriginType());
                requestIntent.putExtra("isView", true);
                requestIntent.putExtra("KEY_REQUEST_BUNDEL", requestBundle);
                this.activity.startActivityForResult(requestIntent, 100);
                return;
            } else {
                return;
            }
        } else {
            // For "2", the origin type goes in as dataID, the origin id as dataMapID, and
            // docAttach is false.
            intent = new Intent(this.activity.context, SourceWorkFromDocumentActivity.class);
            intent.putExtra("docAttach", false);
            intent.putExtra("dataID", originObj.getOriginType());
            intent.putExtra("dataMapID", originObj.getOriginId());
        }
        // Only the "5" and "2" branches reach this call.
        this.activity.activity.startActivity(intent);
    }
}
