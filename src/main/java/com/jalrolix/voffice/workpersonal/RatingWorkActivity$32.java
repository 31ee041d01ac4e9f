/*
 * Runnable that shows a generic error through FunctionCommon and then calls dismissLoadingDialog
 * on the activity.
 */
package com.jalrolix.voffice.workpersonal;

import com.jalrolix.voffice.utils.FunctionCommon;

class RatingWorkActivity$32
  implements Runnable
{
  final RatingWorkActivity activity;
  
  RatingWorkActivity$32(RatingWorkActivity activity)
  {
    this.activity = activity;
  }
  
  public void run()
  {
    FunctionCommon.showErrorMessage(-1, "", activity);
    activity.dismissLoadingDialog();
  }
}
