/*
 * Click listener bound to one Dialog that closes it after hiding the keyboard and changes no
 * activity state beyond what hideKeyboardFor does.
 */
package com.jalrolix.voffice.workpersonal;

import android.app.Dialog;
import android.view.View;

class RatingWorkActivity$29
  implements View.OnClickListener
{
  final RatingWorkActivity activity;
  final Dialog dialog;
  
  RatingWorkActivity$29(RatingWorkActivity activity, Dialog dialog)
  {
    this.activity = activity;
    this.dialog = dialog;
  }
  
  public void onClick(View view)
  {
    // Calls hideKeyboardFor with the clicked view before closing the dialog.
    RatingWorkActivity.hideKeyboardFor(activity, view);
    dialog.dismiss();
  }
}
