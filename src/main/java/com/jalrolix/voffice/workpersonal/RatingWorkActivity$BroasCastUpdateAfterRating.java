package com.jalrolix.voffice.workpersonal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * "broadsact_rating" (sent by TaskPersonalRatingPopup): writes the new rating into the task at
 * "itemclick" of the list "Type" (1 = tasks of the month, 2 = extra tasks) and redraws it.
 */
class RatingWorkActivity$BroasCastUpdateAfterRating extends BroadcastReceiver {
    final RatingWorkActivity activity;

    RatingWorkActivity$BroasCastUpdateAfterRating(RatingWorkActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        boolean month = intent.getIntExtra("Type", 1) == 1;
        RatingObj task = (RatingObj) (month ? activity.assessTasks : activity.moreTasks).get(intent.getIntExtra("itemclick", 0));
        task.setRatingPoint(intent.getStringExtra("point"));
        task.setCompletedStatus(String.valueOf(intent.getIntExtra("completeStatus", 0)));
        task.setComment(intent.getStringExtra("comment"));
        task.setRatingQuality(String.valueOf(intent.getIntExtra("rate", 0)));
        (month ? activity.inMonthAdapter : activity.moreAdapter).notifyDataSetChanged();
    }
}
