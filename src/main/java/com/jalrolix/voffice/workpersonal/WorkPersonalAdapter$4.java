package com.jalrolix.voffice.workpersonal;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.linearlistview.LinearListView;
import com.jalrolix.voffice.workpersonal.detail.TaskPersionDetaiActivity;

/**
 * Opens TaskPersionDetaiActivity for the clicked row.
 */
class WorkPersonalAdapter$4 implements LinearListView.OnItemClickListener {
    final WorkPersonalAdapter adapter;

    WorkPersonalAdapter$4(WorkPersonalAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onItemClick(LinearListView parent, View view, int position, long id) {
        WorkPersonalObj obj = (WorkPersonalObj) this.adapter.getItem(position);
        // The row index is stored on the object before it is serialized, so the detail screen
        // receives the index along with the task.
        obj.setPosition(position);
        Intent intent = new Intent(this.adapter.activity, TaskPersionDetaiActivity.class);
        Bundle bundle = new Bundle();
        // The whole object goes under "ITEM_TASK", its id under "KEY_TASK_ID", and KEY_FROM is set
        // to 2.
        bundle.putSerializable("ITEM_TASK", obj);
        bundle.putString("KEY_TASK_ID", obj.getTaskId());
        bundle.putInt("KEY_FROM", 2);
        intent.putExtras(bundle);
        this.adapter.activity.startActivity(intent);
    }
}
