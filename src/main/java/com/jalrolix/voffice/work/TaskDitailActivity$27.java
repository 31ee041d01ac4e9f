/*
 * Result listener whose onResult does nothing with the ServiceResult it receives.
 */
package com.jalrolix.voffice.work;

import com.zalroren.result.ResultListener;
import com.zalroren.result.ServiceResult;

class TaskDitailActivity$27 implements ResultListener {
    final TaskDitailActivity activity;

    TaskDitailActivity$27(TaskDitailActivity taskDitailActivity) {
        this.activity = taskDitailActivity;
    }

    public void onResult(ServiceResult rs) {
    }
}
