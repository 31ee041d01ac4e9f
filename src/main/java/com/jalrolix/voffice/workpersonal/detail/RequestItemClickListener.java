/*
 * Opens NewRequestActivity for the tapped request. The item is read by position from the
 * activity's requestAdapter, and its request id is carried in a nested bundle stored under
 * "KEY_REQUEST_BUNDEL", with viewHistory set to false.
 */
package com.jalrolix.voffice.workpersonal.detail;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.linearlistview.LinearListView;
import com.jalrolix.voffice.work.request.detail.NewRequestActivity;

class RequestItemClickListener implements LinearListView.OnItemClickListener {
    final TaskPersionDetaiActivity activity;

    RequestItemClickListener(TaskPersionDetaiActivity taskPersionDetaiActivity) {
        this.activity = taskPersionDetaiActivity;
    }

    @Override
    public void onItemClick(LinearListView adapterView, View view, int position, long id) {
        ObjTaskPersionRequest requestObj = (ObjTaskPersionRequest) activity.requestAdapter.getItem(position);
        Intent intent = new Intent();
        Bundle data = new Bundle();
        data.putString("KEY_REQUEST_ID", requestObj.getRequestId());
        data.putBoolean("viewHistory", false);
        // The extras are nested, so the receiving screen must first read this bundle and then read
        // "KEY_REQUEST_ID" from inside it.
        intent.putExtra("KEY_REQUEST_BUNDEL", data);
        intent.setClass(activity.activity, NewRequestActivity.class);
        activity.startActivity(intent);
    }
}
