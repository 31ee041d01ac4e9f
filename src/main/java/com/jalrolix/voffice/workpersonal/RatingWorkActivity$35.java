/*
 * Click listener holding one Dialog; each click dismisses that dialog and changes nothing else on
 * the activity.
 */
package com.jalrolix.voffice.workpersonal;

import android.app.Dialog;
import android.view.View;

class RatingWorkActivity$35
  implements View.OnClickListener
{
  final RatingWorkActivity activity;
  final Dialog dialog;
  
  RatingWorkActivity$35(RatingWorkActivity activity, Dialog dialog)
  {
    this.activity = activity;
    this.dialog = dialog;
  }
  
  public void onClick(View view)
  {
    dialog.dismiss();
  }
}
