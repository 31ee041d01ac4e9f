/*
 * Cancel listener with an empty onCancel, so cancelling the dialog it is attached to triggers no
 * further work in the activity.
 */
package com.jalrolix.voffice.more;

import android.content.DialogInterface;

class StatistisDocDetail_Activity$18
  implements DialogInterface.OnCancelListener
{
  final StatistisDocDetail_Activity activity;
  
  StatistisDocDetail_Activity$18(StatistisDocDetail_Activity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public void onCancel(DialogInterface dialogInterface) {}
}
