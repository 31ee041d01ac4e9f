/*
 * Click listener that dismisses the dialog passed to its constructor and does nothing else.
 */
package com.jalrolix.voffice.more;

import android.app.Dialog;
import android.view.View;

class StatistisDocDetail_Activity$15
  implements View.OnClickListener
{
  final StatistisDocDetail_Activity activity;
  /**
   * The dialog to close; it is fixed at construction.
   */
  final Dialog dialog;
  
  StatistisDocDetail_Activity$15(StatistisDocDetail_Activity activity, Dialog dialog)
  {
    this.activity = activity;
    this.dialog = dialog;
  }
  
  @Override
  public void onClick(View view)
  {
    dialog.dismiss();
  }
}
