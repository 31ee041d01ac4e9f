/*
 * Opens the update-history dialog for the tapped row. The entry is looked up by position in the
 * activity's historyUpdateList, so the rows must match that list in the same order.
 */
package com.jalrolix.voffice.workpersonal.detail;

import android.view.View;

import com.linearlistview.LinearListView;

class HistoryItemClickListener implements LinearListView.OnItemClickListener {
    final TaskPersionDetaiActivity activity;

    HistoryItemClickListener(TaskPersionDetaiActivity taskPersionDetaiActivity) {
        this.activity = taskPersionDetaiActivity;
    }

    @Override
    public void onItemClick(LinearListView adapterView, View view, int position, long id) {
        activity.showHistoryUpdateDialog(activity.historyUpdateList.get(position));
    }
}
