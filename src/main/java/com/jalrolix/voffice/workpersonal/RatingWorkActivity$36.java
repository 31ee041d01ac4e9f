/*
 * Click listener that dismisses its Dialog and then calls the activity's cancelSigned, so the
 * dialog is gone before that method runs.
 */
package com.jalrolix.voffice.workpersonal;

import android.app.Dialog;
import android.view.View;

class RatingWorkActivity$36
  implements View.OnClickListener
{
  final RatingWorkActivity activity;
  final Dialog dialog;
  
  RatingWorkActivity$36(RatingWorkActivity activity, Dialog dialog)
  {
    this.activity = activity;
    this.dialog = dialog;
  }
  
  public void onClick(View view)
  {
    dialog.dismiss();
    activity.cancelSigned();
  }
}
