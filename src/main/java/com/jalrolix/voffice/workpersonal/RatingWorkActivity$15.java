/*
 * Dismiss listener that calls FunctionCommon.hideKeyboard, passing false, each time the dialog it
 * is attached to closes.
 */
package com.jalrolix.voffice.workpersonal;

import android.content.DialogInterface;

import com.jalrolix.voffice.utils.FunctionCommon;
import com.jalrolix.voffice.utils.Utils;

class RatingWorkActivity$15
  implements DialogInterface.OnDismissListener
{
  final RatingWorkActivity activity;
  
  RatingWorkActivity$15(RatingWorkActivity activity)
  {
    this.activity = activity;
  }
  
  public void onDismiss(DialogInterface dialogInterface)
  {
    FunctionCommon.hideKeyboard(activity, false);
  }
}
