/*
 * Item click listener for the extra-task list. It opens TaskPersionDetaiActivity with the tapped
 * RatingObj, its task id and two int flags in the bundle, after setting the activity's pending
 * flags.
 */
package com.jalrolix.voffice.workpersonal;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.jalrolix.voffice.workpersonal.detail.TaskPersionDetaiActivity;
import com.linearlistview.LinearListView;

import java.io.Serializable;

/**
 * Opens the tapped extra task for rating, as RatingWorkActivity$4 does for the tasks of the month.
 */
class RatingWorkActivity$5 implements LinearListView.OnItemClickListener {
    final RatingWorkActivity activity;

    RatingWorkActivity$5(RatingWorkActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(LinearListView parent, View view, int position, long id) {
        activity.pendingSave = true;
        activity.pendingCancel = false;
        Intent intent = new Intent(activity, TaskPersionDetaiActivity.class);
        Bundle bundle = new Bundle();
        // The item travels twice, as the whole object, which the cast requires to be Serializable,
        // and as its task id string; the position indexes moreTasks.
        bundle.putSerializable("ITEM_RATE", (Serializable) activity.moreTasks.get(position));
        bundle.putString("KEY_TASK_ID", ((RatingObj) activity.moreTasks.get(position)).getTaskId());
        bundle.putInt("TYPE_BUNDLE", 2);
        bundle.putInt("KEY_FROM", 2);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }
}
