/*
 * Runnable that raises FunctionCommon's generic error message (code -1, empty text) on the
 * activity and nothing more.
 */
package com.jalrolix.voffice.workpersonal;

import com.jalrolix.voffice.utils.FunctionCommon;

class RatingWorkActivity$37
  implements Runnable
{
  final RatingWorkActivity activity;
  
  RatingWorkActivity$37(RatingWorkActivity activity)
  {
    this.activity = activity;
  }
  
  public void run()
  {
    FunctionCommon.showErrorMessage(-1, "", activity);
  }
}
