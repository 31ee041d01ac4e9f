/*
 * Runnable that shows a generic error through FunctionCommon and then clears isLoading and hides
 * both loading views.
 */
package com.jalrolix.voffice.workpersonal;

import com.jalrolix.voffice.utils.FunctionCommon;

class RatingWorkActivity$21
  implements Runnable
{
  final RatingWorkActivity activity;
  
  RatingWorkActivity$21(RatingWorkActivity activity)
  {
    this.activity = activity;
  }
  
  public void run()
  {
    FunctionCommon.showErrorMessage(-1, "", activity);
    activity.isLoading = false;
    // 8 is View.GONE, so both views drop out of the layout.
    activity.loadingBar.setVisibility(8);
    activity.loadingLayout.setVisibility(8);
  }
}
