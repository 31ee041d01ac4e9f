/*
 * Item click listener that looks up the tapped position in assessTasks and opens
 * TaskPersionDetaiActivity for it, after setting pendingSave and clearing pendingCancel on the
 * activity.
 */
package com.jalrolix.voffice.workpersonal;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.linearlistview.LinearListView;
import com.jalrolix.voffice.workpersonal.detail.TaskPersionDetaiActivity;

import java.io.Serializable;

class RatingWorkActivity$4 implements LinearListView.OnItemClickListener {
    final RatingWorkActivity activity;

    RatingWorkActivity$4(RatingWorkActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(LinearListView parent, View view, int position, long id) {
        activity.pendingSave = true;
        activity.pendingCancel = false;
        Intent intent = new Intent(activity, TaskPersionDetaiActivity.class);
        Bundle bundle = new Bundle();
        // position indexes assessTasks directly. The item goes in as ITEM_RATE and its task id as
        // KEY_TASK_ID, with TYPE_BUNDLE and KEY_FROM both set to 2.
        bundle.putSerializable("ITEM_RATE", (Serializable) activity.assessTasks.get(position));
        bundle.putString("KEY_TASK_ID", ((RatingObj) activity.assessTasks.get(position)).getTaskId());
        bundle.putInt("TYPE_BUNDLE", 2);
        bundle.putInt("KEY_FROM", 2);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }
}
