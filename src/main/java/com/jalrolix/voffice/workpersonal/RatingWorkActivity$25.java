package com.jalrolix.voffice.workpersonal;

import android.content.DialogInterface;

class RatingWorkActivity$25
  implements DialogInterface.OnCancelListener
{
  final RatingWorkActivity activity;
  
  RatingWorkActivity$25(RatingWorkActivity activity)
  {
    this.activity = activity;
  }
  
  public void onCancel(DialogInterface dialogInterface)
  {
    // Only an unfinished export is cancelled and cleared; a finished one keeps its reference.
    if ((activity.exportRequest != null) && (!activity.exportRequest.isFinished()))
    {
      activity.exportRequest.cancel(true);
      activity.exportRequest = null;
    }
  }
}
