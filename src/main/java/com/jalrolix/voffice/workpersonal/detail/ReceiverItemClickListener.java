/*
 * Shows the receiver dialog for the tapped row, taking the TaskPersionHisReciverObj at that
 * position in the activity's receiverList, so the rows and the list order must stay aligned.
 */
package com.jalrolix.voffice.workpersonal.detail;

import android.view.View;

import com.linearlistview.LinearListView;

class ReceiverItemClickListener implements LinearListView.OnItemClickListener {
    final TaskPersionDetaiActivity activity;

    ReceiverItemClickListener(TaskPersionDetaiActivity taskPersionDetaiActivity) {
        this.activity = taskPersionDetaiActivity;
    }

    @Override
    public void onItemClick(LinearListView adapterView, View view, int position, long id) {
        TaskPersionHisReciverObj obj = activity.receiverList.get(position);
        activity.showReceiverDialog(obj);
    }
}
