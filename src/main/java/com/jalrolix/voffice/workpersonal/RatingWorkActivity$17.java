/*
 * Click listener that only closes the activity's commentDialog and leaves the SignFileObj and the
 * saved draft text as they were.
 */
package com.jalrolix.voffice.workpersonal;

import android.view.View;

class RatingWorkActivity$17
  implements View.OnClickListener
{
  final RatingWorkActivity activity;
  
  RatingWorkActivity$17(RatingWorkActivity activity)
  {
    this.activity = activity;
  }
  
  public void onClick(View view)
  {
    activity.commentDialog.dismiss();
  }
}
