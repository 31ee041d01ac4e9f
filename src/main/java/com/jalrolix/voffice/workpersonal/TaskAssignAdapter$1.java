package com.jalrolix.voffice.workpersonal;

import android.view.View;

class TaskAssignAdapter$1 implements View.OnClickListener {
    final TaskAssignAdapter adapter;

    final int position;

    TaskAssignAdapter$1(TaskAssignAdapter adapter, int position)
    {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View view)
    {
        // The item is looked up at click time, so after setItems the click uses the new list's
        // entry at the same index.
        PerformTaskObj obj = (PerformTaskObj)this.adapter.items.get(this.position);
        this.adapter.activity.showTaskStateDialog(obj);
    }
}
