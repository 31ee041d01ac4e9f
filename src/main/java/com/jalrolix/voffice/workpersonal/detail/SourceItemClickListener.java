/*
 * Opens the detail for a tapped work source, choosing the target by its source type code. "3"
 * opens this same detail screen for another task, "4" the document source screen, "5" a popup, "7"
 * a request and "8" a mission detail; any other code does nothing. Only "3" and "8" start with
 * startActivityForResult under REQUEST_REFRESH_CODE, while "4" and "7" start without a result.
 */
package com.jalrolix.voffice.workpersonal.detail;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.linearlistview.LinearListView;
import com.jalrolix.voffice.work.MissionObj;
import com.jalrolix.voffice.work.SourceWorkFromDocumentActivity;
import com.jalrolix.voffice.work.TaskDitailActivity;
import com.jalrolix.voffice.work.request.detail.NewRequestActivity;
import com.jalrolix.voffice.workpersonal.popup.SourceOtherDetailPopup;

class SourceItemClickListener implements LinearListView.OnItemClickListener {
    final TaskPersionDetaiActivity activity;

    SourceItemClickListener(TaskPersionDetaiActivity taskPersionDetaiActivity) {
        this.activity = taskPersionDetaiActivity;
    }

    @Override
    public void onItemClick(LinearListView adapterView, View view, int position, long id) {
        // position indexes sourceList directly, so the rows shown must follow its order.
        TaskPersionSourceObj obj = activity.sourceList.get(position);
        // equals is called on getSourceType()'s result, so the source type must be non-null.
        if (obj.getSourceType().equals("3")) {
            Intent intent = new Intent(activity, TaskPersionDetaiActivity.class);
            Bundle bundle = new Bundle();
            // For type "3", getContent() is passed as the task id of the new detail screen, with
            // KEY_FROM set to 2.
            bundle.putString("KEY_TASK_ID", obj.getContent());
            bundle.putInt("KEY_FROM", 2);
            intent.putExtras(bundle);
            activity.startActivityForResult(intent, TaskPersionDetaiActivity.REQUEST_REFRESH_CODE);

        } else if (obj.getSourceType().equals("4")) {
            Intent intent = new Intent(activity.context, SourceWorkFromDocumentActivity.class);
            intent.putExtra("docAttach", false);
            // For type "4", the content goes in as dataID and the code as dataMapID, with
            // docAttach false.
            intent.putExtra("dataID", obj.getContent());
            intent.putExtra("dataMapID", obj.getCode());
            activity.activity.startActivity(intent);

        } else if (obj.getSourceType().equals("5")) {
            SourceOtherDetailPopup otherDetailPopup = new SourceOtherDetailPopup();
            // The popup receives the whole source object along with the context.
            otherDetailPopup.show(activity.context, obj);
        } else if (obj.getSourceType().equals("7")) {
            Intent intent = new Intent();
            Bundle data = new Bundle();
            data.putString("KEY_REQUEST_ID", obj.getContent());
            data.putBoolean("viewHistory", false);
            intent.putExtra("KEY_REQUEST_BUNDEL", data);
            intent.setClass(activity.activity, NewRequestActivity.class);
            // Uses the same nested request bundle as request-list clicks, plus a top-level
            // "from_work_personal_detail" flag set to true.
            intent.putExtra("from_work_personal_detail", true);
            activity.startActivity(intent);
        } else if (obj.getSourceType().equals("8")) {
            MissionObj missionObj;
            // Builds a MissionObj from scratch. Only the mission id comes from getContent(); the
            // assign id and percent "0", the empty org type and position 2 are fixed values.
            missionObj = new MissionObj();
            missionObj.setOrgAssignId("0");
            missionObj.setMissionId(obj.getContent());
            missionObj.setPercent("0");
            missionObj.setOrgType("");
            missionObj.setPosition(2);

            Intent intent = new Intent(activity, TaskDitailActivity.class);
            Bundle data = new Bundle();
            data.putSerializable("BUNDLE_DATA_ITEM_TASK", missionObj);
            intent.putExtras(data);
            activity.startActivityForResult(intent, TaskPersionDetaiActivity.REQUEST_REFRESH_CODE);
        }
    }
}
