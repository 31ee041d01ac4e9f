package com.jalrolix.voffice.workpersonal.detail;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.linearlistview.LinearListView;
import com.jalrolix.voffice.work.request.detail.NewRequestActivity;

/**
 * Opens the tapped request for viewing. Unlike source type "7", this does not set the
 * from_work_personal_detail extra.
 */
class RequestItemClickListener implements LinearListView.OnItemClickListener {
    final TaskPersionDetaiActivity activity;

    RequestItemClickListener(TaskPersionDetaiActivity taskPersionDetaiActivity) {
        this.activity = taskPersionDetaiActivity;
    }

    @Override
    public void onItemClick(LinearListView adapterView, View view, int position, long id) {
        // Adapter items must be ObjTaskPersionRequest, or this cast throws.
        ObjTaskPersionRequest requestObj = (ObjTaskPersionRequest) activity.requestAdapter.getItem(position);
        Intent intent8 = new Intent();
        Bundle data8 = new Bundle();
        data8.putString("KEY_REQUEST_ID", requestObj.getRequestId());
        data8.putBoolean("viewHistory", false);
        intent8.putExtra("KEY_REQUEST_BUNDEL", data8);
        intent8.setClass(activity.activity, NewRequestActivity.class);
        activity.startActivity(intent8);
    }
}
