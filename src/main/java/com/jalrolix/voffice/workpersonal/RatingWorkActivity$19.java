/*
 * Click listener that calls the activity's submitComment on each click and does nothing else.
 */
package com.jalrolix.voffice.workpersonal;

import android.view.View;

class RatingWorkActivity$19
  implements View.OnClickListener
{
  final RatingWorkActivity activity;
  
  RatingWorkActivity$19(RatingWorkActivity activity)
  {
    this.activity = activity;
  }
  
  public void onClick(View view)
  {
    activity.submitComment();
  }
}
