/*
 * Click listener that only closes the activity's assignDialog, which must already be set when a
 * click arrives.
 */
package com.jalrolix.voffice.workpersonal;

import android.view.View;

class RatingWorkActivity$13
  implements View.OnClickListener
{
  final RatingWorkActivity activity;
  
  RatingWorkActivity$13(RatingWorkActivity activity)
  {
    this.activity = activity;
  }
  
  public void onClick(View view)
  {
    activity.assignDialog.dismiss();
  }
}
