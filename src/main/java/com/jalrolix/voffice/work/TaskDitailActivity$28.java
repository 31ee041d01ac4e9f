/*
 * Click handler for the confirm popup that sends a deleteMission request for the activity's
 * missionId. It first closes the popup and checks that the network is up.
 */
package com.jalrolix.voffice.work;

import android.content.Context;
import android.view.View;

import com.jalrolix.voffice.network.ServerRequest;
import com.jalrolix.voffice.utils.FunctionCommon;
import com.jalrolix.voffice.utils.Utils;

import java.util.Map;

class TaskDitailActivity$28 implements View.OnClickListener {
    final TaskDitailActivity activity;

    TaskDitailActivity$28(TaskDitailActivity taskDitailActivity) {
        this.activity = taskDitailActivity;
    }

    public void onClick(View view) {
        // The popup is dismissed first, so it closes even when the network check fails.
        this.activity.confirmPopup.dismiss();
        // Without a network, it shows error -1 with an empty message and sends nothing.
        if (!Utils.isNetworkAvailable((Context) this.activity)) {
            FunctionCommon.showErrorMessage(-1, "", this.activity);
            return;
        }
        // The parameters hold only the activity's current missionId.
        Map parram = new WorkRequest().buildMissionIdParams(this.activity.missionId);
        ServerRequest serviceRequest = new ServerRequest();
        // The request is tagged with id 7, and the loading dialog is shown before the call. The
        // activity is passed as both the first and the last argument of executeParallel.
        serviceRequest.setRequestId(7);
        this.activity.loadingDialog.show();
        serviceRequest.executeParallel(this.activity, parram, "missionAction.deleteMission", this.activity);
    }
}
